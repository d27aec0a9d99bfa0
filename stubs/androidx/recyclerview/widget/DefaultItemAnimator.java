// Stand-in for AndroidX DefaultItemAnimator: its pending and running animation lists.
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    public final ArrayList pendingRemovals = new ArrayList();
    public final ArrayList pendingAdditions = new ArrayList();
    public final ArrayList pendingMoves = new ArrayList();
    public final ArrayList pendingChanges = new ArrayList();
    public final ArrayList additionsList = new ArrayList();
    public final ArrayList movesList = new ArrayList();
    public final ArrayList changesList = new ArrayList();
    public final ArrayList removeAnimations = new ArrayList();

    // Stand-in for DefaultItemAnimator.MoveInfo: the view holder that moves.
    public static class MoveInfo {
        public RecyclerView.ViewHolder holder;
    }

    // Stand-in for DefaultItemAnimator.ChangeInfo: the view holder that changes.
    public static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
    }

    // Runs one batch of moves (kind 0), changes (1) or additions (2); running it ends the batch.
    public static class BatchRunnable implements Runnable {
        private final DefaultItemAnimator animator;
        private final ArrayList batch;
        private final int kind;

        public BatchRunnable(DefaultItemAnimator animator, ArrayList batch, int kind) {
            this.animator = animator;
            this.batch = batch;
            this.kind = kind;
        }

        @Override
        public void run() {
            ArrayList running = kind == 0 ? animator.movesList : kind == 1 ? animator.changesList : animator.additionsList;
            running.remove(batch);
            batch.clear();
        }
    }

    // Ends a removal: the view is restored and the holder leaves the running removals.
    public static class RemoveAnimationListener extends AnimatorListenerAdapter {
        private final DefaultItemAnimator animator;
        private final RecyclerView.ViewHolder holder;
        private final ViewPropertyAnimator animation;
        private final View view;

        public RemoveAnimationListener(DefaultItemAnimator animator, RecyclerView.ViewHolder holder, ViewPropertyAnimator animation, View view) {
            this.animator = animator;
            this.holder = holder;
            this.animation = animation;
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator a) {
            animation.setListener(null);
            view.setAlpha(1.0F);
            animator.removeAnimations.remove(holder);
        }
    }
}
