package hr.bramerio.distancelocationradiusmapsareacalculator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from the 1080 x 1920 design to the screen that onCreate stores in width and height.
 */
public class COLLORFULLDAY_Help {

    static int width, height;

    /**
     * Gives the view w x h design pixels. With keepShape the height is scaled by the screen's width
     * too, so the design's shape stays; without it the height is scaled by the screen's height.
     */
    static void setSize(View view, int w, int h, boolean keepShape) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * w / 1080;
        params.height = keepShape ? width * h / 1080 : height * h / 1920;
        view.setLayoutParams(params);
    }
}
