/*
 * Declares a component that can load all of its child components.
 */
package com.torrivex.android.ljbank;

public interface LPPanel extends Component{

	void loadAllChildren();

}
