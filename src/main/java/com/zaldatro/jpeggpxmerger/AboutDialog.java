/*
 * Builds a modal About dialog with an HTML label showing the program name and version, and an OK
 * button that hides it. The dialog is sized to 420 by 200 and centred over the owner frame.
 */
package com.zaldatro.jpeggpxmerger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JpegGpxMergerについてのダイアログです。
 *
 */
public class AboutDialog extends JDialog {

	public AboutDialog(JFrame owner) {
		super(owner, "About JPEG Gpx Merger", true);
		String strVersion = "Version:" + JpegGpxMergerMain.getVersion();

		String strMessage = //
		"<html>"
				+ "<body>"
				+ "<font size=\"+2\"><I>JPEG Gpx Merger</I></font><br>"
				+ "A tool to merge gpx data for jpeg files.<br>"
				+ strVersion + "<br>"
				+ "<hr>"

				+ "Copyright (C) 2007-2015 http://tools.example/ <BR> "
				+ "by Example Author. <BR>All Rights Reserved."
				+ "</body>"
				+ "</html>";

		JLabel labelMessage;
		JPanel panelPane;
		JButton buttonOK;
		JPanel panelButton;

		labelMessage = new JLabel();
		labelMessage.setText(strMessage);

		panelPane = new JPanel();
		panelPane.add(labelMessage);

		getContentPane().add(panelPane, BorderLayout.CENTER);

		buttonOK = new JButton("OK");
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK only hides the dialog and does not dispose it.
				setVisible(false);
			}
		});
		panelButton = new JPanel();
		panelButton.add(buttonOK);

		getContentPane().add(panelButton, BorderLayout.SOUTH);

		// 親フレームの中央に配置する
		setSize(420, 200);
		// This runs after setSize, so getWidth and getHeight return 420 and 200; an owner at x 100
		// with width 820 puts the dialog at x 100 + (820 - 420) / 2 = 300.
		setLocation(owner.getX() + (owner.getWidth() - this.getWidth()) / 2,
					owner.getY() + (owner.getHeight() - this.getHeight()) / 2);

	}
}
