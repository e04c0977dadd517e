/*
 * Resolves "type.name" strings, for example "id.pager", to resource ids in the app's package.
 */
package com.lorvotix.components;

import android.content.Context;

public class Resources{

	public static int fromStr(Context context, String name){
		String[] parts = name.split("\\.", 2);
		return context.getResources().getIdentifier(parts[1], parts[0], context.getPackageName());
	}
}
