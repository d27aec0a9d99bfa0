/*
 * Runs one of twenty jobs chosen by the integer kind, casting the stored target to the type that
 * job needs; any other kind runs the target itself as a Runnable and logs what it throws. Kinds 0
 * to 11 drive widget internals: bottom-sheet settling, list auto-scroll frames, a drag-state
 * reset, a guarded back press, a toolbar menu rebuild, an end-icon click, a dropdown hover
 * refresh, a pending soft keyboard, the overflow menu, a fast-scroller hide, RecyclerView pending
 * animations and a staggered-grid gap check. Kinds 12 to 19 do the sales work: saving a receipt
 * with its items, writing a sign-flipped copy of one, passing a list of receipts to
 * fiscalizeReceipt, sending registration data, saving report PDFs and writing bytes to a USB
 * device. These then signal a handler with an empty message 0 so the screen can react. The cast is
 * unchecked, so a kind paired with the wrong target type fails with ClassCastException.
 */
package app.task;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.DropDownListView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.AutoScrollHelper;
import androidx.core.widget.ListViewAutoScrollHelper;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.FastScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.prodajatabletnova.Racun;
import com.example.prodajatabletnova.RacunPregled;
import com.example.prodajatabletnova.RacunPretrazivanje;
import com.example.prodajatabletnova.Registracija;
import com.example.prodajatabletnova.RekapPorez;
import com.example.prodajatabletnova.RekapProdaja;
import com.example.prodajatabletnova.UtrzakPregled;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.ActionHandler;

import app.ui.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import app.handlers.ReceiptRow;
import app.handlers.ReceiptItem;
import app.handlers.PrinterConnection;
import app.handlers.FiscalService;
import app.handlers.FiscalUtils;
import app.handlers.DatabaseHelper;

public final class BackgroundTask implements Runnable {
   /**
    * Chooses the branch in run(); 0 through 19 have their own cases, and any other value reaches
    * the default branch.
    */
   public final int kind;
   /**
    * Object the job works on; each case casts it to its own type at the start.
    */
   public final Object target;

   /**
    * Arguments come target first and kind second, the reverse of the field order.
    */
   public BackgroundTask(Object target, int kind) {
       this.kind = kind;
       this.target = target;
   }

   /**
    * Adds a receipt of vrsta 'M' numbered one past the year's highest, copies prostor, uredjaj,
    * placanje and partner from the receipt in pregled.receiptId, then copies its items with
    * quantity and every amount negated. Prices, popust and cijena_bp keep their sign, so a line of
    * 2 × 5.00 = 10.00 becomes -2 × 5.00 = -10.00. The new id replaces pregled.receiptId, and the
    * item copy, fiscalization and handler message all use it.
    */
   private final void duplicateReceipt() {
         RacunPregled pregled = (RacunPregled) target;
          pregled.cancelling = true;
          // Kept in a local because pregled.receiptId is overwritten with the new receipt's id
          // once the header row is in.
          int sourceReceiptId = pregled.receiptId;

          DatabaseHelper db = new DatabaseHelper(pregled);
          Date now = new Date();
          // Epoch milliseconds, written as text into the datum column.
          long nowTs = now.getTime();

          // Load source receipt
          Cursor src = db.rawQuery2(
                  "SELECT * FROM racuni WHERE racun_id=" + String.valueOf(sourceReceiptId));
          // With no matching row the header step is skipped and pregled.receiptId keeps the value
          // it had.
          if (src.getCount() > 0) {
              src.moveToFirst();

              // Highest racun among this year's 'M' receipts plus one: if the highest is 41, the
              // copy gets 42.
              int nextRacun = db.queryCount(
                      "SELECT MAX(racun) FROM racuni WHERE godina=" + FiscalUtils.defaultYear + " AND vrsta='M'") + 1;

              // zki and jir are stored empty; korisnik takes FiscalUtils.activeUser, and placanje and
              // partner are copied from the source.
              String[] cols = {"racun", "datum", "godina", "vrsta", "korisnik", "prostor", "uredjaj", "zki", "jir", "placanje", "partner"};
              String[] vals = {
                      String.valueOf(nextRacun),
                      String.valueOf(nowTs),
                      FiscalUtils.defaultYear,
                      "M",
                      String.valueOf(FiscalUtils.activeUser),
                      src.getString(src.getColumnIndexOrThrow("prostor")),
                      src.getString(src.getColumnIndexOrThrow("uredjaj")),
                      "",
                      "",
                      String.valueOf(src.getString(src.getColumnIndexOrThrow("placanje"))),
                      String.valueOf(src.getString(src.getColumnIndexOrThrow("partner")))
              };
              // cols and vals pair up by position, so both arrays must keep the same order and
              // length.
              db.insertRows("racuni", cols, vals);

              // The new row is found again by year, vrsta 'M' and the number just chosen, so that
              // triple has to pick out one row.
              pregled.receiptId = db.queryCount(
                      "SELECT racun_id FROM racuni WHERE godina=" + FiscalUtils.defaultYear
                              + " AND vrsta='M' AND racun=" + String.valueOf(nextRacun));
          }
          src.close();

          // Copy items with negated quantity/amounts
          if (pregled.receiptId > 0) {
              Cursor items = db.rawQuery2(
                      "SELECT * FROM stavke WHERE racun_id=" + String.valueOf(sourceReceiptId) + " ORDER BY stavka");
              // Numbers restart at 1 and follow ORDER BY stavka, so any gaps in the source
              // numbering are closed up.
              int itemNo = 0;
              while (items.moveToNext()) {
                  itemNo++;
                  int artiklId = items.getInt(items.getColumnIndexOrThrow("artikl"));
                  String naziv = items.getString(items.getColumnIndexOrThrow("naziv"));
                  // Multiplying by -1.0 flips the sign; a zero becomes -0.0, which String.valueOf
                  // writes as "-0.0".
                  double qty = items.getDouble(items.getColumnIndexOrThrow("kolicina")) * -1.0;
                  // popust keeps its sign, while popustiznos on the next line is negated.
                  double popust = items.getDouble(items.getColumnIndexOrThrow("popust"));
                  double popustIznos = items.getDouble(items.getColumnIndexOrThrow("popustiznos")) * -1.0;
                  double iznos = items.getDouble(items.getColumnIndexOrThrow("iznos")) * -1.0;
                  double iznosV = items.getDouble(items.getColumnIndexOrThrow("iznos_v")) * -1.0;
                  double pdv = items.getDouble(items.getColumnIndexOrThrow("pdv")) * -1.0;
                  double potrosnja = items.getDouble(items.getColumnIndexOrThrow("potrosnja")) * -1.0;
                  double neoporezivo = items.getDouble(items.getColumnIndexOrThrow("neoporezivo")) * -1.0;
                  // The three price columns are copied unchanged; only quantity and the amount
                  // columns change sign.
                  double cijena = items.getDouble(items.getColumnIndexOrThrow("cijena"));
                  double cijenaV = items.getDouble(items.getColumnIndexOrThrow("cijena_v"));
                  double cijenaBP = items.getDouble(items.getColumnIndexOrThrow("cijena_bp"));

                  // Same columns in the same order as the item insert in case 12.
                  String[] cols2 = {"racun_id", "stavka", "artikl", "naziv", "kolicina", "cijena", "iznos",
                          "cijena_v", "iznos_v", "popust", "popustiznos", "pdv", "potrosnja", "neoporezivo", "cijena_bp"};
                  String[] vals2 = {
                          String.valueOf(pregled.receiptId),
                          String.valueOf(itemNo),
                          String.valueOf(artiklId),
                          naziv,
                          String.valueOf(qty),
                          String.valueOf(cijena),
                          String.valueOf(iznos),
                          String.valueOf(cijenaV),
                          String.valueOf(iznosV),
                          String.valueOf(popust),
                          String.valueOf(popustIznos),
                          String.valueOf(pdv),
                          String.valueOf(potrosnja),
                          String.valueOf(neoporezivo),
                          String.valueOf(cijenaBP)
                  };
                  db.insertRows("stavke", cols2, vals2);
              }
              items.close();
          }
          // The helper is closed before fiscalization, which receives only the id and the
          // activity.
          db.close();

          // Runs when either flag is set; an interrupted or failed execution is only printed, and
          // the handler message below is still sent.
          if (FiscalUtils.fiscalEnabled || FiscalUtils.isVerified) {
              try {
                  FiscalUtils.fiscalizeReceipt(pregled.receiptId, pregled, 0);
              } catch (InterruptedException e) { e.printStackTrace(); }
              catch (ExecutionException e) { e.printStackTrace(); }
          }

          // Sent to the static handler on RacunPregled whether or not a copy was written.
          RacunPregled.handler.sendEmptyMessage(0);
   }

   /**
    * Sends conn.response to the USB endpoint, keeps the opened connection in conn.extra and
    * records the outcome in conn.log and usbPrintLog. The listener is notified whether or not
    * anything was sent.
    */
   private final void sendUsbMessage() {
         PrinterConnection conn = (PrinterConnection) target;

          // Open the device and claim its interface
          try {
              // openDevice returns null when the device cannot be opened; then nothing is sent,
              // conn.extra holds null and conn.log keeps its old text.
              UsbDeviceConnection usbConnection = ((UsbManager)conn.usbManager).openDevice((UsbDevice)conn.device);
              conn.extra = usbConnection;
              if (usbConnection != null) {
                  // Passing true forces the claim, detaching a kernel driver from the interface if
                  // one is bound.
                  usbConnection.claimInterface((UsbInterface)conn.usbInterface, true);
                  UsbEndpoint endpoint = (UsbEndpoint) conn.endpoint;
                  byte[] data = conn.response;
                  // Waits at most 1000 ms; bulkTransfer returns the byte count, or a negative
                  // number on failure, and either goes into the log text.
                  int bytesTransferred = usbConnection.bulkTransfer(endpoint, data, data.length, 1000);
                  // The success path replaces conn.log, while the error path below appends to it.
                  String log = conn.log = "Poruka poslana; bytes = " + String.valueOf(bytesTransferred);
                  FiscalUtils.usbPrintLog = log;
              }

          } catch (Exception e) {
              String previousLog = conn.log;

              // Adds the exception message and its first stack frame after the earlier log text
              // with no separator, ending in a newline.
              String errorLog = conn.log = previousLog + "GreŠka 2: " + e.getMessage() + e.getStackTrace()[0].toString() + "\n" ;
              FiscalUtils.usbPrintLog = errorLog;
          }

          ((ActionHandler) conn.connectionListener).sendEmptyMessage(0);
   }

   /**
    * Saves pregled.pdfContent as "utrzak" + receiptNumber + ".pdf", so receipt number 7 gives
    * utrzak7.pdf, stores savePdf's result in created and then signals UtrzakPregled.handler.
    */
   private final void generateUtrzakPdf() {
         UtrzakPregled pregled = (UtrzakPregled) target;
          // created reads false until savePdf has returned its own result.
          pregled.created = false;
          pregled.created = DialogUtils.savePdf(pregled.pdfContext, pregled.pdfContent, "utrzak" + pregled.receiptNumber + ".pdf");
          UtrzakPregled.handler.sendEmptyMessage(0);
   }

   /**
    * The switch reads kind alone; target's real type is never checked before a case casts it.
    */
   @Override
   public final void run() {
         switch(kind) {
            case 0: {
               BottomSheetBehavior.StateSettlingTracker settlingTracker = (BottomSheetBehavior.StateSettlingTracker)target;
               // The posted flag is cleared first, before the drag helper is asked to continue.
               settlingTracker.isContinueSettlingRunnablePosted = false;
               BottomSheetBehavior behavior = settlingTracker.behavior;
               ViewDragHelper dragHelper = behavior.viewDragHelper;
               // While continueSettling(true) reports more movement, settling goes on toward
               // targetState; once it stops, a behavior still in state 2 is moved to the target
               // state directly.
               if (dragHelper != null && dragHelper.continueSettling(true)) {
                  settlingTracker.continueSettlingToState(settlingTracker.targetState);
               } else if (behavior.state == 2) {
                  behavior.setStateInternal(settlingTracker.targetState);
               }
               break;
            }
            case 1: {
               ListViewAutoScrollHelper scrollHelper = (ListViewAutoScrollHelper)target;
               // Returns without reposting, so clearing animating elsewhere ends the frame loop on
               // the next frame.
               if (!scrollHelper.animating) {
                  return;
               }

               AutoScrollHelper.ClampedScroller scroller = scrollHelper.scroller;
               // On the first frame after `needsReset` is set, start and last-frame times become
               // now. A stop time of -1 turns off the time-based stop below, which needs it > 0.
               if (scrollHelper.needsReset) {
                  scrollHelper.needsReset = false;
                  scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                  scroller.stopTime = -1L;
                  scroller.deltaTime = scroller.startTime;
                  scroller.stopValue = 0.5F;
               }

               // Stops once a stop time is set and the ramp-down has passed since it, or when
               // shouldAnimate() returns false. Clearing `animating` ends the frame loop.
               if (scroller.stopTime > 0L &&
                       AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.effectiveRampDown ||
                       !scrollHelper.shouldAnimate()
               ) {
                  scrollHelper.animating = false;
               } else {
                  View targetView = scrollHelper.target;
                  // needsCancel is cleared as the cancel is sent, so it goes out once for each
                  // time the flag is set.
                  if (scrollHelper.needsCancel) {
                     scrollHelper.needsCancel = false;
                     long uptimeMillis = SystemClock.uptimeMillis();
                     // A single ACTION_CANCEL per set `needsCancel` flag makes the content view drop any
                     // touch gesture in progress before it is scrolled.
                     MotionEvent eventCancel = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                     targetView.onTouchEvent(eventCancel);
                     eventCancel.recycle();
                  }

                  // deltaTime holds the previous frame's time; the reset above sets it, so zero
                  // means no starting time was ever taken.
                  if (scroller.deltaTime == 0L) {
                     throw new RuntimeException("Cannot compute scroll delta before calling start()");
                  }

                  long currentTime = AnimationUtils.currentAnimationTimeMillis();
                  float velocity = scroller.getValueAt(currentTime);
                  long delta = currentTime - scroller.deltaTime;
                  // Stored before scrolling so the next frame measures its delta from this one.
                  scroller.deltaTime = currentTime;

                  // 4v − 4v² peaks at v = 0.5: with v 0.5, 16 ms since the last frame and
                  // targetVelocityY 0.5, the list scrolls 16 × 1.0 × 0.5 = 8 px; the int cast
                  // truncates toward zero, so very small steps become 0.
                  int scrollAmount = (int) (delta * (velocity * 4.0F + -4.0F * velocity * velocity) * scroller.targetVelocityY);

                  scrollHelper.targetList.scrollListBy(scrollAmount);

                  // Reposting itself keeps the scroll running once per animation frame until
                  // `animating` is cleared.
                  targetView.postOnAnimation(this);
               }
               break;
            }
            // Sets the ViewDragHelper's drag state to 0 and does nothing else.
            case 2:
               ((ViewDragHelper)target).setDragState(0);
               break;
            case 3: {
               ComponentActivity activity = (ComponentActivity)target;

               try {
                  // Each of the two exceptions is swallowed only when its message is exactly the
                  // text tested below; any other IllegalStateException or NullPointerException is
                  // rethrown.
                  ComponentActivity.superOnBackPressed(activity);
               } catch (IllegalStateException e) {
                  // TextUtils.equals handles a null message without throwing, and a null never
                  // matches, so that exception is rethrown.
                  if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                     throw e;
                  }
               } catch (NullPointerException e) {
                  if (!TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                     throw e;
                  }
               }
               break;
            }
            case 4: {
               ToolbarActionBar actionBar = (ToolbarActionBar)target;
               WindowCallbackWrapper windowCallback = actionBar.windowCallback;
               Menu menu = actionBar.getMenu();
               MenuBuilder menuBuilder;
               // Only a MenuBuilder can pause item-change dispatch; any other Menu is rebuilt
               // without that pause.
               if (menu instanceof MenuBuilder) {
                  menuBuilder = (MenuBuilder)menu;
               } else {
                  menuBuilder = null;
               }

               if (menuBuilder != null) {
                  // Paused for the clear and repopulate below, then resumed in the finally block.
                  menuBuilder.stopDispatchingItemsChanged();
               }

               try {
                  menu.clear();
                  // If the callback declines to create or prepare panel 0, the menu is cleared
                  // again so no half-built menu is left; with ||, onPreparePanel runs only after
                  // onCreatePanelMenu returns true.
                  if (!windowCallback.onCreatePanelMenu(0, menu) || !windowCallback.onPreparePanel(0, null, menu)) {
                     menu.clear();
                  }
               } finally {
                  // The restart sits in finally so it always pairs with the stop above, even when
                  // a callback throws.
                  if (menuBuilder != null) {
                     menuBuilder.startDispatchingItemsChanged();
                  }

               }
               break;
            }
            case 5: {
               TextInputLayout layout = (TextInputLayout)target;
               View trailingButton = layout.endLayout.endIconView;
               // Clicks the end icon, then jumpDrawablesToCurrentState makes its drawables show
               // their final state at once instead of animating to it.
               trailingButton.performClick();
               trailingButton.jumpDrawablesToCurrentState();
               break;
            }
            case 6: {
               DropDownListView dropDownList = (DropDownListView)target;
               // The field holding this pending runnable is cleared before drawable state is
               // refreshed.
               dropDownList.resolveHoverRunnable = null;
               dropDownList.drawableStateChanged();
               break;
            }
            case 7: {
               SearchView.SearchAutoComplete searchView = (SearchView.SearchAutoComplete)target;
               // If the flag was already cleared when this runs, no keyboard is requested.
               if (searchView.hasPendingShowSoftInputRequest) {
                  ((InputMethodManager)searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchView, 0);
                  // The flag is one-shot: the keyboard is requested once per time it is set.
                  searchView.hasPendingShowSoftInputRequest = false;
               }
               break;
            }
            case 8:
               ((Toolbar)target).showOverflowMenu();
               break;
            case 9: {
               FastScroller fastScroller = (FastScroller)target;
               int animationState = fastScroller.animationState;
               ValueAnimator animator = fastScroller.showHideAnimator;
               // Only states 1 and 2 lead to the hide: state 1 first cancels the running animator,
               // state 2 starts from the animator's current value, and any other state returns.
               if (animationState != 1) {
                  if (animationState != 2) {
                     return;
                  }
               } else {
                  animator.cancel();
               }

               fastScroller.animationState = 3;
               // Animates from the current value down to 0 over 500 ms, so a scroller at 0.5 fades
               // from 0.5 rather than jumping back to full; animationState is already 3 when the
               // animator starts.
               animator.setFloatValues((Float)animator.getAnimatedValue(), 0.0F);
               animator.setDuration(500);
               animator.start();
               break;
            }
            case 10: {
               RecyclerView recyclerView = (RecyclerView)target;
               RecyclerView.ItemAnimator itemAnimator = recyclerView.itemAnimator;
               // With no item animator, only the posted flag at the end is cleared.
               if (itemAnimator != null) {
                  DefaultItemAnimator defaultAnimator = (DefaultItemAnimator)itemAnimator;
                  ArrayList pendingRemovals = defaultAnimator.pendingRemovals;
                  boolean removalsEmpty = pendingRemovals.isEmpty();
                  ArrayList pendingMoves = defaultAnimator.pendingMoves;
                  boolean movesEmpty = pendingMoves.isEmpty();
                  ArrayList pendingChanges = defaultAnimator.pendingChanges;
                  boolean changesEmpty = pendingChanges.isEmpty();
                  ArrayList pendingAdditions = defaultAnimator.pendingAdditions;
                  boolean additionsEmpty = pendingAdditions.isEmpty();
                  // Goes on only if at least one of the four pending lists has entries.
                  if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                     Iterator iterator = pendingRemovals.iterator();
                     long removeDuration = defaultAnimator.removeDuration;

                     while (iterator.hasNext()) {
                        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)iterator.next();
                        View itemView = holder.itemView;
                        ViewPropertyAnimator animate = itemView.animate();
                        // Each holder joins removeAnimations before its fade to alpha 0 starts,
                        // and the listener built from holder, animator and view handles its end.
                        defaultAnimator.removeAnimations.add(holder);
                        animate.setDuration(removeDuration).alpha(0.0F).setListener(new DefaultItemAnimator.RemoveAnimationListener(defaultAnimator, holder, animate, itemView)).start();
                     }

                     // Every removal has been started, so the pending list is emptied.
                     pendingRemovals.clear();
                     if (!movesEmpty) {
                        ArrayList moves = new ArrayList();
                        // Moves are copied into a fresh list, kept in movesList and given to a
                        // batch runnable of kind 0, so the pending list can be cleared and
                        // refilled while this batch waits.
                        moves.addAll(pendingMoves);
                        defaultAnimator.movesList.add(moves);
                        pendingMoves.clear();
                        DefaultItemAnimator.BatchRunnable runnable = new DefaultItemAnimator.BatchRunnable(defaultAnimator, moves, 0);
                        // With removals running, the batch is posted to run removeDuration later
                        // on the first move's view; otherwise it runs at once.
                        if (!removalsEmpty) {
                           View itemView = ((DefaultItemAnimator.MoveInfo)moves.get(0)).holder.itemView;
                           itemView.postOnAnimationDelayed(runnable, removeDuration);
                        } else {
                           runnable.run();
                        }
                     }

                     if (!changesEmpty) {
                        ArrayList changes = new ArrayList();
                        changes.addAll(pendingChanges);
                        defaultAnimator.changesList.add(changes);
                        pendingChanges.clear();
                        // Changes follow the same pattern as moves, as a batch of kind 1.
                        DefaultItemAnimator.BatchRunnable runnable = new DefaultItemAnimator.BatchRunnable(defaultAnimator, changes, 1);
                        if (!removalsEmpty) {
                           // The delay is posted on the old holder's view of the first change.
                           View itemView = ((DefaultItemAnimator.ChangeInfo)changes.get(0)).oldHolder.itemView;
                           itemView.postOnAnimationDelayed(runnable, removeDuration);
                        } else {
                           runnable.run();
                        }
                     }

                     if (!additionsEmpty) {
                        ArrayList additions = new ArrayList();
                        additions.addAll(pendingAdditions);
                        defaultAnimator.additionsList.add(additions);
                        pendingAdditions.clear();
                        // Additions become a batch of kind 2 and run only after the other
                        // animation types.
                        DefaultItemAnimator.BatchRunnable runnable = new DefaultItemAnimator.BatchRunnable(defaultAnimator, additions, 2);
                        // Additions wait for removal time plus the longer of move and change time:
                        // with remove 120, move 250 and no changes, the batch runs after 120 +
                        // max(250, 0) = 370 ms.
                        if (removalsEmpty && movesEmpty && changesEmpty) {
                           runnable.run();
                        } else {
                           long removalDelay;
                           if (!removalsEmpty) {
                              removalDelay = removeDuration;
                           } else {
                              removalDelay = 0L;
                           }

                           long moveDelay;
                           if (!movesEmpty) {
                              moveDelay = defaultAnimator.moveDuration;
                           } else {
                              moveDelay = 0L;
                           }

                           long changeDelay;
                           if (!changesEmpty) {
                              changeDelay = defaultAnimator.changeDuration;
                           } else {
                              changeDelay = 0L;
                           }

                           long otherDelay = Math.max(moveDelay, changeDelay);
                           View itemView = ((RecyclerView.ViewHolder)additions.get(0)).itemView;
                           itemView.postOnAnimationDelayed(runnable, otherDelay + removalDelay);
                        }
                     }
                  }
               }

               // Cleared on every path through this case, including when no animator exists.
               recyclerView.postedAnimatorRunner = false;
               break;
            }
            case 11: {
               StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)target;
               // Hands the gap check to the layout manager; this case does nothing else.
               layoutManager.checkForGaps();
               break;
            }
            case 12: {
               // Save the receipt and its items, then open its preview
               Racun racun = (Racun)target;
               // Starts false, becomes true after each item row is inserted and again after
               // fiscalization; the catch sets it back to false.
               racun.receiptSaved = Boolean.FALSE;
               Cursor cursor = null;
               try {
                  try {
                     Date date = new Date();
                     // Held in racun.database so the finally block can close it.
                     DatabaseHelper db = racun.database = new DatabaseHelper(racun);
                     // A positive receiptId reuses that header, and only items are inserted under
                     // it.
                     if (racun.receiptId <= 0) {
                        int paymentType = racun.paymentId;
                        int nextRacun = db.queryCount("SELECT MAX(racun) FROM racuni WHERE godina=" + FiscalUtils.defaultYear + " AND vrsta='M'") + 1;
                        // selectedPartner is written to the partner column and reset to 0 only after
                        // the header insert.
                        racun.database.insertRows("racuni", new String[]{"racun", "datum", "godina", "vrsta", "korisnik", "prostor", "uredjaj", "zki", "jir", "placanje", "partner"}, new String[]{String.valueOf(nextRacun), String.valueOf(date.getTime()), FiscalUtils.defaultYear, "M", String.valueOf(FiscalUtils.activeUser), FiscalUtils.defaultSpace, FiscalUtils.defaultDevice, "", "", String.valueOf(paymentType), String.valueOf(FiscalUtils.selectedPartner)});
                        racun.receiptId = racun.database.queryCount("SELECT racun_id FROM racuni WHERE godina=" + FiscalUtils.defaultYear + " AND vrsta='M' AND racun=" + String.valueOf(nextRacun));
                        FiscalUtils.selectedPartner = 0;
                     }

                     if (racun.receiptId > 0) {
                        int itemNo = 0;
                        // Items are numbered from 1 by their index in racun.items.
                        while (itemNo < racun.items.size()) {
                           int articleId = ((ReceiptItem)racun.items.get(itemNo)).articleId;
                           String name = ((ReceiptItem)racun.items.get(itemNo)).name;
                           double quantity = ((ReceiptItem)racun.items.get(itemNo)).quantity;
                           double discount = ((ReceiptItem)racun.items.get(itemNo)).discount;
                           // Rounded to cents once; the rounded value feeds calculateTax and is
                           // also stored as cijena_bp.
                           double price = FiscalUtils.roundToCents(((ReceiptItem)racun.items.get(itemNo)).price);
                           // Kept in the outer variable so the finally block can close it if a
                           // read throws; it is also closed here on the normal path.
                           cursor = racun.database.rawQuery2("SELECT A.potrosnja, A.ambalaza, B.stopa FROM artikli A LEFT JOIN porez B ON A.stopa=B.porez_id WHERE A.artikl = " + String.valueOf(articleId));
                           // For an article with no row in artikli the reads below throw, and the
                           // catch reports it and leaves the save unmarked.
                           cursor.moveToFirst();
                           double taxRate = cursor.getDouble(cursor.getColumnIndexOrThrow("stopa"));
                           double consumptionTax = cursor.getDouble(cursor.getColumnIndexOrThrow("potrosnja"));
                           double packaging = cursor.getDouble(cursor.getColumnIndexOrThrow("ambalaza"));
                           cursor.close();
                           // The result is read by position, as the insert below maps it: 0
                           // cijena, 1 iznos, 2 cijena_v, 3 iznos_v, 4 pdv, 5 potrosnja, 6
                           // neoporezivo, 7 popustiznos.
                           double[] taxes = FiscalUtils.calculateTax(quantity, price, taxRate, consumptionTax, packaging, discount);
                           racun.database.insertRows("stavke", new String[]{"racun_id", "stavka", "artikl", "naziv", "kolicina", "cijena", "iznos", "cijena_v", "iznos_v", "popust", "popustiznos", "pdv", "potrosnja", "neoporezivo", "cijena_bp"}, new String[]{String.valueOf(racun.receiptId), String.valueOf(itemNo + 1), String.valueOf(articleId), name, String.valueOf(quantity), String.valueOf(taxes[0]), String.valueOf(taxes[1]), String.valueOf(taxes[2]), String.valueOf(taxes[3]), String.valueOf(discount), String.valueOf(taxes[7]), String.valueOf(taxes[4]), String.valueOf(taxes[5]), String.valueOf(taxes[6]), String.valueOf(price)});
                           ++itemNo;
                           racun.receiptSaved = Boolean.TRUE;
                        }
                     }

                     // Any exception from fiscalizeReceipt here goes to the catch below and marks
                     // the save as failed, whereas duplicateReceipt only prints it.
                     if (FiscalUtils.fiscalEnabled || FiscalUtils.isVerified) {
                        FiscalUtils.fiscalizeReceipt(racun.receiptId, racun, 0);
                     }

                     // Set true even when no item was written, such as an existing header with an
                     // empty item list.
                     racun.receiptSaved = Boolean.TRUE;
                  } catch (Exception e) {
                     racun.receiptSaved = Boolean.FALSE;
                     // Text taken now for the lambda, which runs later on the UI thread.
                     String message = e.toString();
                     // This runs on a worker thread: the dialog is built on the UI thread.
                     racun.runOnUiThread(() -> {
                     Dialog dialog = new Dialog(racun);
                     dialog.setTitle("Zapis računa");
                     TextView view = new TextView(racun);
                     view.setText(message);
                     dialog.setContentView(view);
                     dialog.show();
                     });
                  }
               } finally {
                  if (cursor != null) cursor.close();
                  racun.database.close();
                  // Both branches clear DatabaseHelper.cache and reset receiptId to 0, so the
                  // next save starts a new receipt. Only a successful save opens the preview,
                  // passing the saved id as extra "racun".
                  if (racun.receiptSaved) {
                     DatabaseHelper.cache = null;
                     int savedReceiptId = racun.receiptId;
                     racun.receiptId = 0;
                     Intent intent = new Intent(racun, RacunPregled.class);
                     intent.putExtra("racun", savedReceiptId);
                     racun.startActivity(intent);
                  } else {
                     DatabaseHelper.cache = null;
                     racun.receiptId = 0;
                  }
               }

               // Both outcomes end the same way: the dismiss handler gets message 0 and the
               // activity finishes.
               Racun.dismissHandler.sendEmptyMessage(0);
               racun.finish();
               break;
            }
            case 13:
               this.duplicateReceipt();
               break;
            case 14: {
               RacunPretrazivanje search = (RacunPretrazivanje)target;
               // A null list skips the loop, but the handler message below is still sent.
               if (search.racuni != null) {
                  for(int i = 0; i < search.racuni.size(); ++i) {
                     try {
                        // Receipts go to fiscalizeReceipt one at a time in list order, with last
                        // argument 1 where the other callers pass 0; an interrupted or failed one
                        // is printed and the loop moves on.
                        FiscalUtils.fiscalizeReceipt(((ReceiptRow)search.racuni.get(i)).receiptId, search, 1);
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                     } catch (ExecutionException e) {
                        e.printStackTrace();
                     }
                  }
               }

               RacunPretrazivanje.fiscalTask.sendEmptyMessage(0);
               break;
            }
            case 15: {
               Registracija register = (Registracija)target;
               // Stays 0 when the reply's fourth value matches none of the seven codes below.
               register.registrationResult = 0;
               FiscalService fiscalService = new FiscalService();
               // The five inputs are joined with " - ", then sent as email|details|M1zip.
               register.details = register.txtRegKljuc1.getText().toString() + " - " + register.txtRegKljuc2.getText().toString() + " - " + register.txtRegKljuc3.getText().toString() + " - " + register.txtRegKljuc4.getText().toString() + " - " + register.txtRegKljuc5.getText().toString();
               // fourthValue is read after handleFiscalReply returns and compared in order, giving
               // K5 → 1, N1 → 2, N2 → 3, N3 → 4, K0 → 5, K1 → 6 and F0 → 7.
               fiscalService.handleFiscalReply(register.txtEmail.getText().toString() + "|" + register.details + "|M1zip");
               if (fiscalService.fourthValue.compareTo("K5") == 0) {
                  register.registrationResult = 1;
               } else if (fiscalService.fourthValue.compareTo("N1") == 0) {
                  register.registrationResult = 2;
               } else if (fiscalService.fourthValue.compareTo("N2") == 0) {
                  register.registrationResult = 3;
               } else if (fiscalService.fourthValue.compareTo("N3") == 0) {
                  register.registrationResult = 4;
               } else if (fiscalService.fourthValue.compareTo("K0") == 0) {
                  register.registrationResult = 5;
               } else if (fiscalService.fourthValue.compareTo("K1") == 0) {
                  register.registrationResult = 6;
               } else if (fiscalService.fourthValue.compareTo("F0") == 0) {
                  register.registrationResult = 7;
               }

               Registracija.syncTask.sendEmptyMessage(0);
               break;
            }
            case 16: {
               RekapPorez report = (RekapPorez)this.target;
               report.created = false;
               // Dots are stripped from the date text, so a field reading 1.2.3 gives
               // rekap_porez123.pdf.
               String dateText = report.dateField.getText().toString().replace(".", "");
               String fileName = "rekap_porez" + dateText + ".pdf";
               // created is false until savePdf returns, then holds its result for the handler to
               // read.
               report.created = DialogUtils.savePdf(report.pdfContext, report.pdfContent, fileName);
               RekapPorez.handler.sendEmptyMessage(0);
               break;
            }
            case 17: {
               RekapProdaja salesReport = (RekapProdaja)target;
               salesReport.created = false;
               // Same naming as the tax report: a field reading 1.2.3 gives rekap_prodaja123.pdf.
               String formattedDate = salesReport.dateField.getText().toString().replace(".", "");
               String reportFileName = "rekap_prodaja" + formattedDate + ".pdf";
               salesReport.created = DialogUtils.savePdf(salesReport.pdfContext, salesReport.pdfContent, reportFileName);
               RekapProdaja.handler.sendEmptyMessage(0);
               break;
            }
            case 18:
               sendUsbMessage();
               break;
            case 19:
               generateUtrzakPdf();
               break;
            default:
               // Any exception is logged under tag "Executor" and not rethrown; the cast sits
               // inside the try, so a target that is not a Runnable is logged the same way.
               try {
                  ((Runnable)target).run();
               } catch (Exception ex) {
                  Log.e("Executor", "Background execution failure.", ex);
               }
         }

   }
}
