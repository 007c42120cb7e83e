/*
 * Looks up an Android resource id by name and type in the app's package.
 */
package com.weltario.play.support;

import android.content.Context;

public class NutsResUtils {
     public static int  getResId(Context context, String idName, String idType){
        return  context.getResources().getIdentifier(idName,idType,context.getPackageName());
    }

}
