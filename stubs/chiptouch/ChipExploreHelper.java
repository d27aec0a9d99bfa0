// Stand-in for Material Chip's ChipTouchHelper: the explore-by-touch helper of one chip.
package chiptouch;

import com.google.android.material.chip.Chip;

import chip.ExploreTouchHelper;

public class ChipExploreHelper extends ExploreTouchHelper {
    public final Chip chip;

    public ChipExploreHelper(Chip chip) {
        super(chip);
        this.chip = chip;
    }
}
