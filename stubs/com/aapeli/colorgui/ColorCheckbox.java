// Stand-in for the maker's coloured checkbox: AWT's Checkbox.
package com.aapeli.colorgui;

import java.awt.Checkbox;

public class ColorCheckbox
		extends Checkbox {

	public ColorCheckbox(String label, boolean state) {
		super(label, state);
	}

}
