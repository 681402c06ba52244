package com.dorvira.cabal.androidtv;

/**
 * The launcher's banner images, one per banner index (0 to MAX_BANNER_COUNT - 1).
 */
public class LoadingImage
{
    private static final int[] images = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9
    };

    public static int GetLoadingImage(int index)
    {
        return images[index];
    }
}
