/*
 * Handles clicks on the PrijenosCServer screen, with the branch chosen by the action code fixed at
 * construction. Actions 0 and 1 prepare a date dialog. Action 2 collects receipts and their items
 * from the local database for the chosen date range, builds one upload text on the activity, and
 * starts request 3 on a background thread. Actions 3 to 5 start requests 0 to 2. Any other code
 * saves the entered server name and starts request 4. State passes through fields on the activity
 * and static FiscalUtils values, and each request is started after a non-cancelable progress
 * dialog is stored in PrijenosCServer.progressDialog.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.example.prodajatabletnova.PrijenosCServer;

import util.InputValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class ActionClickListener implements View.OnClickListener{
	/**
	 * Chooses the branch in onClick: 0 and 1 are the date buttons, 2 uploads, 3 to 5 fetch, and
	 * any other value takes the connect branch.
	 */
	public final int action;
	public final PrijenosCServer server;
	public ActionClickListener(PrijenosCServer server, int action) {
		this.action = action;
		this.server = server;
	}
	@Override
	public void onClick(View v) {
		PrijenosCServer server = this.server;
		switch (this.action) {
		case 0: {
			// Both date actions open the same dialog 0. They differ only in which button and
			// Calendar are placed in dateButton and pickerDate, so these two fields must be set
			// before showDialog.
			server.dateButton = server.dateFromButton;
			server.pickerDate = server.dateFrom;
			server.showDialog(0);
		}
		break;
		case 1: {
			server.dateButton = server.dateToButton;
			server.pickerDate = server.dateTo;
			server.showDialog(0);
		}
		break;
		case 2: {
			// Uploading needs FiscalUtils.serverAddress, which the default action fills with the
			// entered server name.
			if (FiscalUtils.serverAddress != "") {
				// Widens the range to whole days: the start date from 00:00:00.000, the end date
				// up to 23:59:59.999.
				server.dateFrom.set(Calendar.HOUR_OF_DAY, 0);
				server.dateFrom.set(Calendar.MINUTE, 0);
				server.dateFrom.set(Calendar.SECOND, 0);
				server.dateFrom.set(Calendar.MILLISECOND, 0);
				server.dateTo.set(Calendar.HOUR_OF_DAY, 23);
				server.dateTo.set(Calendar.MINUTE, 59);
				server.dateTo.set(Calendar.SECOND, 59);
				server.dateTo.set(Calendar.MILLISECOND, 999);
				// The times are read only after both Calendars are adjusted. dateFrom and dateTo
				// stay changed on the activity after this click.
				Date fromDate = server.dateFrom.getTime();
				Date toDate = server.dateTo.getTime();
				String taxNumber = FiscalUtils.taxNumber;
				String defaultDevice = FiscalUtils.defaultDevice;

				DatabaseHelper databaseHelper = new DatabaseHelper(server);
				// The ids are collected first, so each receipt can be queried again after the
				// range cursor is closed.
				ArrayList<String> receiptIds = new ArrayList<String>();
				// Clears the previous run's items, text and count, so a repeated upload does not
				// resend old receipts.
				server.items = new ArrayList<String>();
				server.text = "";
				server.receiptCount = 0;

				// Both bounds are inclusive epoch milliseconds. For example, 1 Jan to 2 Jan covers
				// every datum from midnight 1 Jan to 23:59:59.999 on 2 Jan.
				Cursor cursor = databaseHelper.rawQuery2 ("SELECT * FROM racuni WHERE datum>=" + fromDate.getTime() + " AND datum<=" + toDate.getTime());
				while (cursor.moveToNext()){
					int sqnumInt = cursor.getInt(cursor.getColumnIndexOrThrow("racun_id"));
					receiptIds.add(String.valueOf(sqnumInt));
					// receiptCount counts the matched receipts; the progress message shows this
					// count.
					server.receiptCount = server.receiptCount + 1;
				}
				cursor.close();

				// One entry per receipt: its header fields followed by all of its items
				for (int i = 0; i < receiptIds.size(); i++) {
					// Fetches the full receipt row again by its id.
					Cursor cursor2 = databaseHelper.rawQuery2 ("SELECT * FROM racuni WHERE racun_id=" + receiptIds.get(i));

					if (cursor2!=null) {
						cursor2.moveToFirst();
						int sqnumInt = cursor2.getInt(cursor2.getColumnIndexOrThrow("racun_id"));
						String year = cursor2.getString(cursor2.getColumnIndexOrThrow("godina"));
						String receiptNumber = cursor2.getString(cursor2.getColumnIndexOrThrow("racun"));
						// datum holds epoch milliseconds, the same unit as the range bounds. It is
						// formatted as day.month.year hours:minutes:seconds.
						Date datum = new Date(cursor2.getLong(cursor2.getColumnIndexOrThrow("datum")));
						SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
						String date = (sdf.format(datum));
						String user = cursor2.getString(cursor2.getColumnIndexOrThrow("korisnik"));
						String prostor = cursor2.getString(cursor2.getColumnIndexOrThrow("prostor"));
						String uredjaj = cursor2.getString(cursor2.getColumnIndexOrThrow("uredjaj"));
						String zki = cursor2.getString(cursor2.getColumnIndexOrThrow("zki"));
						String jir = cursor2.getString(cursor2.getColumnIndexOrThrow("jir"));
						String placanje = cursor2.getString(cursor2.getColumnIndexOrThrow("placanje"));
						String partner = cursor2.getString(cursor2.getColumnIndexOrThrow("partner"));
						// Closes the receipt cursor once its fields are read, before the item
						// query opens another cursor.
						cursor2.close();

						// Semicolons are passed between the year, number, date, user, prostor,
						// uredjaj, zki, jir, placanje and partner fields, with none after partner,
						// so the first item follows partner directly.
						StringBuilder header = new StringBuilder("");
						header.append(year);
						header.append(";");
						header.append(receiptNumber);
						header.append(";");
						InputValidator.appendAll(header, date, ";", user, ";");
						InputValidator.appendAll(header, prostor, ";", uredjaj, ";");
						InputValidator.appendAll(header, zki, ";", jir, ";");
						String receiptText = header.append(placanje).append(";").append(partner).append("").toString();

						// Uses the id read from the row rather than the string kept in receiptIds.
						Cursor cursor3 = databaseHelper.rawQuery2("SELECT * FROM stavke WHERE racun_id=" + sqnumInt);

						while (cursor3.moveToNext()) {
							String sifS = cursor3.getString(cursor3.getColumnIndexOrThrow("stavka"));
							String artiklS = cursor3.getString(cursor3.getColumnIndexOrThrow("artikl"));
							String narzS = cursor3.getString(cursor3.getColumnIndexOrThrow("naziv"));
							// Each numeric item column becomes text through
							// FiscalUtils.formatAmount before it is joined.
							String kolS = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("kolicina")));
							String cenaS = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("cijena")));
							String iznosS = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("iznos")));
							String cenaSU = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("cijena_v")));
							String iznosSU = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("iznos_v")));
							String cenaSLU = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("popust")));
							String iznosSLU = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("popustiznos")));
							String cenaSUV = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("pdv")));
							String iznosSUV = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("potrosnja")));
							String cenaSUB = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("neoporezivo")));
							String iznosSUB = FiscalUtils.formatAmount(cursor3.getDouble(cursor3.getColumnIndexOrThrow("cijena_bp")));

							// Each item adds 14 semicolon-separated fields, from stavka through
							// cijena_bp, and ends with "|".
							StringBuilder item = new StringBuilder();
							// receiptText is reassigned after each item, so items pile up on one
							// string. A receipt with header H and two items becomes
							// "H<item1>|<item2>|".
							item.append(receiptText);
							item.append(sifS);
							item.append(";");
							item.append(artiklS);
							item.append(";");
							InputValidator.appendAll(item, narzS, ";", kolS, ";");
							InputValidator.appendAll(item, cenaS, ";", iznosS, ";");
							InputValidator.appendAll(item, cenaSU, ";", iznosSU, ";");
							InputValidator.appendAll(item, cenaSLU, ";", iznosSLU, ";");
							InputValidator.appendAll(item, cenaSUV, ";", iznosSUV, ";");
							receiptText = item.append(cenaSUB).append(";").append(iznosSUB).append("|").toString();
						}

						cursor3.close();
						// A receipt with no items is still added, as its header alone.
						server.items.add(receiptText);
					}
				}

				// When no receipt matched the range, nothing is sent and a toast is shown.
				if (server.items.size() > 0){
					// The text starts with the tax number and the default device, then adds each
					// receipt after a space. For example, receipts R1 and R2 give "T;D R1 R2".
					server.text = taxNumber + ";" + defaultDevice;
					for (int i = 0; i < server.items.size(); i++)
					{
						server.text = server.text + " " + server.items.get(i);
					}
					// Request code 3 does the upload. The dialog is assigned before the thread
					// starts.
					Runnable runnable = new ServerRequestRunnable(server, 3);

					PrijenosCServer.progressDialog = ProgressDialog.show(server, "Upload računa na server", "Slanje "+ String.valueOf(server.receiptCount) + " računa na server ...");
					// Stops a touch outside the dialog from closing it while the request runs.
					PrijenosCServer.progressDialog.setCanceledOnTouchOutside(false);
					Thread mThread = new Thread(runnable);
					mThread.start();
				}else{
					Toast.makeText(server, "Nema računa za slanje u odabranom razdoblju!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(server, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
			}

		}
		break;
		case 3:
			if (FiscalUtils.serverAddress != "") {
				// Request code 0 runs on its own thread, behind a non-cancelable progress dialog.
				Runnable runnable = new ServerRequestRunnable(server, 0);
				PrijenosCServer.progressDialog = ProgressDialog.show(server, "Spajanje", "Učitavanje artikala sa servera ...");
				PrijenosCServer.progressDialog.setCanceledOnTouchOutside(false);
				Thread mThread = new Thread(runnable);
				mThread.start();
			} else {
				Toast.makeText(server, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			// Fetch GROUPS
			if (FiscalUtils.serverAddress != "") {
				Runnable runnable = new ServerRequestRunnable(server, 1);
				PrijenosCServer.progressDialog = ProgressDialog.show(server, "Spajanje", "Učitavanje grupa artikala sa servera ...");
				PrijenosCServer.progressDialog.setCanceledOnTouchOutside(false);
				Thread mThread = new Thread(runnable);
				mThread.start();
			} else {
				Toast.makeText(server, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			// Fetch PARTNERS
			if (FiscalUtils.serverAddress != "") {
				Runnable runnable = new ServerRequestRunnable(server, 2);
				PrijenosCServer.progressDialog = ProgressDialog.show(server, "Spajanje", "Učitavanje partnera sa servera ...");
				PrijenosCServer.progressDialog.setCanceledOnTouchOutside(false);
				Thread mThread = new Thread(runnable);
				mThread.start();
			} else {
				Toast.makeText(server, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Connect to the entered web server and remember its name
			if (!server.webAddressField.getText().toString().isEmpty()) {
				// serverAddress is set before the request thread starts and before the preference is
				// saved.
				FiscalUtils.serverAddress = server.webAddressField.getText().toString();
				// Request code 4 runs on a new thread while the name is saved on the calling
				// thread.
				Runnable runnable = new ServerRequestRunnable(server, 4);
				PrijenosCServer.progressDialog = ProgressDialog.show(server, "Veza", "Spajanje na server ...");
				PrijenosCServer.progressDialog.setCanceledOnTouchOutside(false);
				Thread mThread = new Thread(runnable);
				mThread.start();
				// Stores the name under "wserverPR" in the private "NetPlusReg" preferences.
				// commit writes the change synchronously.
				SharedPreferences prefs = server.getSharedPreferences("NetPlusReg", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("wserverPR", FiscalUtils.serverAddress);
				editor.commit();
			} else {
				// With an empty field, FiscalUtils.serverAddress keeps its earlier value.
				Toast.makeText(server, "Upišite ime web servera.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
