/*
 * Static hook called by enhanced methods; it only prints a marker line.
 */
package com.welnotec.plat.bo.search.asm;

public class DOLazyLoad {
	public static void lazyLoad() {
		System.out.println("lazyload.............");
	}

	public static void main(String[] args) {
		DOLazyLoad.lazyLoad();
	}
}
