package com.melrodor.sdk.util;

/**
 * The command that starts ICC_PhotoProxyActivity: the intent extra FLAG with TAKE_PHONE or
 * PICK_IMAGE.
 */
public class ICC_ImagePickerUtil {
    public static final String FLAG = "icc_image_picker_command";
}
