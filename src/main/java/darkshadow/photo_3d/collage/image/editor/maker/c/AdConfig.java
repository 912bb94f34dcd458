package darkshadow.photo_3d.collage.image.editor.maker.c;

import com.facebook.ads.AdSettings;

public class AdConfig {

    /**
     * Applies the ad settings before an ad is loaded: ads are requested in test mode.
     */
    public static void init() {
        AdSettings.setTestMode(true);
    }
}
