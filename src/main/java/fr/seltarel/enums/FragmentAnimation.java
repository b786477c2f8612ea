package fr.seltarel.enums;

import android.support.v4.app.FragmentTransaction;

import fr.seltarel.R;

/**
 * Animations effects for fragment transitions
 */
public enum FragmentAnimation {

    /**
     * Classic sliding animation from a to b
     */
    LEFT_TRANSACTION(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right),

    /**
     * Classic sliding animation from b to a
     */
    RIGHT_TRANSACTION(R.anim.slide_from_left, R.anim.slide_to_right, R.anim.slide_from_right, R.anim.slide_to_left),

    /**
     * No animation
     */
    NONE(-1, -1, -1, -1);

    /**
     * Animation resource ids, in the order setCustomAnimations takes them; -1 marks NONE.
     */
    private int enter, exit, popEnter, popExit;

    private FragmentAnimation(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    /**
     * Only enter is tested, so an enum with enter set to -1 leaves the transaction's animations
     * unchanged.
     */
    public void animate(FragmentTransaction fragmentTransaction) {
        if (enter != -1) {
            fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
    }
}
