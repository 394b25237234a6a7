/*
 * Names the screen to open after login; the method always returns MainActivityForSportShoe.
 */
package com.belralin.sportshoe.biz;

import com.belralin.sportshoe.view.mainsportshoe.MainActivityForSportShoe;

public class MultiInterfaceBiz {

	/**
	 * @return 主界面
	 */
	public static Class<?> getMainActivityClass() {
		return MainActivityForSportShoe.class;
	}
}
