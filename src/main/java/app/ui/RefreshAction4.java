/*
 * Triggering this action calls MainWindow2.doClose on its owner window, with the label set by
 * Messages.setupAction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction4 extends AbstractAction
{
	final MainWindow2 owner;
	
	RefreshAction4(MainWindow2 owner)
	{super();
		this.owner = owner;
		Messages.setupAction(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		MainWindow2.doClose(owner);
	}

}
