/*
 * Shows the current file name and a 0 to 100 progress bar for a background job, centred over its
 * owner, with a stop button that interrupts the given job thread. The job sets the text and
 * progress itself and decides when to stop by checking its own interrupt flag.
 */
package com.zaldatro.jpeggpxmerger;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 処理中のファイル名と進捗を表示するダイアログです。中止ボタンでジョブのThreadに割り込みます。
 */
public class ProgressDlg extends JDialog{

	JLabel m_lblText = new JLabel(" ");
	JProgressBar m_barProgress = new JProgressBar(0, 100);
	JButton m_btnStop = new JButton(UITexts.getText(UITexts.KEY_BTN_READSTOP));

	public ProgressDlg(Frame owner, boolean modal, final Thread job) {
		super(owner, owner.getTitle(), modal);
		// Closing from the title bar does nothing, so the stop button is the only way to ask the
		// job to end.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(400, 140);
		// 渡されたWindowのセンターの位置に持ってくる
		setLocation((owner.getX() + (owner.getWidth() - getWidth()) / 2), (owner.getY() + (owner.getHeight() - getHeight()) / 2));

		JPanel pnlCenter = new JPanel(new BorderLayout(0, 10));
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		pnlCenter.add(m_lblText, BorderLayout.NORTH);
		pnlCenter.add(m_barProgress, BorderLayout.CENTER);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlButton = new JPanel();
		pnlButton.add(m_btnStop);
		getContentPane().add(pnlButton, BorderLayout.SOUTH);

		// 中止はジョブへの割り込みで伝える（ジョブ側でisInterrupted()をチェック）
		m_btnStop.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Only sets the interrupt flag; MergeGpxDataThread checks it before each file, so
				// the file in progress is finished first.
				job.interrupt();
			}
		});
	}

	public void setText(String a_Text){
		m_lblText.setText(a_Text);
	}

	/**
	 * @param a_Percent 0-100
	 */
	public void setProgress(int a_Percent){
		m_barProgress.setValue(a_Percent);
	}
}
