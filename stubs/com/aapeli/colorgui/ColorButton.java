// Stand-in for the maker's coloured button: AWT's Button.
package com.aapeli.colorgui;

import java.awt.Button;

public class ColorButton
		extends Button {

	public ColorButton(String label) {
		super(label);
	}

}
