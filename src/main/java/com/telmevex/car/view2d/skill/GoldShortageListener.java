/*
 * Keeps the ToolsEnhance it was built with and calls its store(null) only after dismissing, so the
 * dialog is gone before the store opens.
 */
package com.telmevex.car.view2d.skill;

import android.content.DialogInterface;

/**
 * The gold shortage dialog's confirm: closes it and hands on to the screen's store.
 */
final class GoldShortageListener implements DialogInterface.OnClickListener{
	
	private final ToolsEnhance enhance;
	
	GoldShortageListener(ToolsEnhance enhance){
		this.enhance = enhance;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		enhance.store(null);
	}
}
