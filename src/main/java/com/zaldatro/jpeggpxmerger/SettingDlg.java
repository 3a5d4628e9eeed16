/*
 * Edits the shared Settings singleton through a small dialog: a camera-time adjustment in seconds,
 * a matching range in seconds, and check boxes bound to isOverwriteGPSTags, isOverwriteRenewDate
 * and isCreateBackup. The constructor lays out the rows, wires the buttons and finally copies the
 * current values from Settings into the controls. OK validates both text fields with checkInput,
 * writes every control back into the singleton, saves it to the settings file and hides the
 * dialog; Cancel only hides it.
 */
package com.zaldatro.jpeggpxmerger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SettingDlg extends JDialog{

	String m_strHelpTextAjust = UITexts.getText(UITexts.KEY_SETDLG_HELPTEXT_AJUST);
	String m_strHelpTextMaching = UITexts.getText(UITexts.KEY_SETDLG_HELPTEXT_MATCHING);
	String m_strHelpTextOverwrite = UITexts.getText(UITexts.KEY_SETDLG_HELPTEXT_OVERWRITE_GEOTAGS);

	JLabel m_lblAjustTimeA = new JLabel(UITexts.getText(UITexts.KEY_SETDLG_AJUST));
	JLabel m_lblAjustTimeB = new JLabel(UITexts.getText(UITexts.KEY_SETDLG_SECOND));
	/**
	 * Five columns wide; its text must parse as an int of any sign before OK accepts it.
	 */
	JTextField m_txtAjust = new JTextField(5);
	JLabel m_lblMachingTimeA = new JLabel(UITexts.getText(UITexts.KEY_SETDLG_MATCHING));
	JLabel m_lblMachingTimeB = new JLabel(UITexts.getText(UITexts.KEY_SETDLG_SECOND));
	/**
	 * Must parse as an int of 0 or more before OK accepts it.
	 */
	JTextField m_txtMachingTime = new JTextField(5);
	JCheckBox m_chkOverWriteGeoTags = new JCheckBox(UITexts.getText(UITexts.KEY_SETDLG_OVERWRITE_GEOTAGS));
	JCheckBox m_chkOverWriteRenewDate = new JCheckBox(UITexts.getText(UITexts.KEY_SETDLG_OVERWRITE_RENEWDATE));
	JCheckBox m_chkCreateBackup = new JCheckBox(UITexts.getText(UITexts.KEY_SETDLG_CREATE_BACKUP));
	JButton m_btnOK = new JButton(UITexts.getText(UITexts.KEY_SETDLG_BTN_SET));
	JButton m_btnCancel = new JButton(UITexts.getText(UITexts.KEY_SETDLG_BYN_CLOSE));

	public SettingDlg(Frame f) {
		// 親Frameを渡す（null非対応）
		super(f);
		setSize(420,250);
		setTitle(UITexts.getText(UITexts.KEY_SETDLG_TITLE));

		// 渡されたWindowのセンターの位置に持ってくる
		this.setLocation((f.getX()+(f.getWidth()-getWidth()) / 2), (f.getY()+(f.getHeight()-getHeight()) / 2));

		Box afterTimeA = Box.createHorizontalBox();
		afterTimeA.add(Box.createHorizontalStrut(10));
		afterTimeA.add(m_lblAjustTimeA);
		afterTimeA.add(Box.createHorizontalStrut(1));
		afterTimeA.add(m_txtAjust);
		m_txtAjust.setHorizontalAlignment(JTextField.RIGHT);
		afterTimeA.add(Box.createHorizontalStrut(1));
		afterTimeA.add(m_lblAjustTimeB);
		afterTimeA.add(Box.createHorizontalStrut(10));
		afterTimeA.setAlignmentX(JComponent.LEFT_ALIGNMENT);

		Box beforeTimeA = Box.createHorizontalBox();
		beforeTimeA.add(Box.createHorizontalStrut(10));
		beforeTimeA.add(m_lblMachingTimeA);
		beforeTimeA.add(Box.createHorizontalStrut(1));
		beforeTimeA.add(m_txtMachingTime);
		m_txtMachingTime.setHorizontalAlignment(JTextField.RIGHT);
		beforeTimeA.add(Box.createHorizontalStrut(1));
		beforeTimeA.add(m_lblMachingTimeB);
		beforeTimeA.add(Box.createHorizontalStrut(10));
		beforeTimeA.setAlignmentX(JComponent.LEFT_ALIGNMENT);

		Box pnlChkB = Box.createVerticalBox();
		pnlChkB.add(Box.createVerticalStrut(10));
		pnlChkB.add(m_chkOverWriteGeoTags);
		pnlChkB.add(Box.createVerticalStrut(10));
		pnlChkB.add(m_chkCreateBackup);
		pnlChkB.setAlignmentY(JComponent.TOP_ALIGNMENT);

		// Stacks the two time rows and the check-box column top to bottom; placing it at NORTH
		// keeps it at its preferred height, with the buttons at SOUTH.
		Box pnlA = Box.createVerticalBox();
		pnlA.add(Box.createVerticalStrut(10));
		pnlA.add(afterTimeA);
		pnlA.add(Box.createVerticalStrut(10));
		pnlA.add(beforeTimeA);
		pnlA.add(Box.createVerticalStrut(10));
		pnlA.add(pnlChkB);

		Container contentPain = getContentPane();
		contentPain.add(pnlA, BorderLayout.NORTH);

		JPanel pnlButton = new JPanel();
		pnlButton.add(m_btnOK);
		pnlButton.add(m_btnCancel);
		contentPain.add(pnlButton, BorderLayout.SOUTH);

		// Listener登録
		m_btnOK.addActionListener(onOkAction());
		m_btnCancel.addActionListener(onCancelAction());

		// ToolTipテキスト登録
		m_lblAjustTimeA.setToolTipText(m_strHelpTextAjust);
		m_txtAjust.setToolTipText(m_strHelpTextAjust);
		m_lblMachingTimeA.setToolTipText(m_strHelpTextMaching);
		m_txtMachingTime.setToolTipText(m_strHelpTextMaching);
		m_chkOverWriteGeoTags.setToolTipText(m_strHelpTextOverwrite);
		m_chkOverWriteRenewDate.setToolTipText(
				UITexts.getText(UITexts.KEY_SETDLG_HELPTEXT_OVERWRITE_RENEWDATE));
		m_chkCreateBackup.setToolTipText(
				UITexts.getText(UITexts.KEY_SETDLG_HELPTEXT_CREATE_BACKUP));

		// 設定反映
		setSettings();
	}

	private void setSettings(){
		Settings a_Setting = Settings.getSettingsInstance();
		if(a_Setting == null) setVisible(false);
		m_txtMachingTime.setText("" + a_Setting.iMatchingRange);
		m_txtAjust.setText("" + a_Setting.iAjustCameraTime);
		m_chkOverWriteGeoTags.setSelected(a_Setting.isOverwriteGPSTags);
		m_chkOverWriteRenewDate.setSelected(a_Setting.isOverwriteRenewDate);
		m_chkCreateBackup.setSelected(a_Setting.isCreateBackup);
	}

	/**
	 * Returns false at the first bad field after showing an error dialog, focusing that field and
	 * selecting all its text so it can be retyped. parseInt rejects empty text, decimals such as
	 * 1.5 and values outside int range such as 3000000000, and all of these land in the catch.
	 */
	private boolean checkInput(){
		try{
			Integer.parseInt(m_txtAjust.getText());
		}catch(Exception e){
			JOptionPane.showMessageDialog(
					SettingDlg.this,
					UITexts.getText(UITexts.KEY_SETDLG_MSG_NOT_INTEGER),
					UITexts.getText(UITexts.KEY_SETDLG_INPUTVALUEERROR),
					JOptionPane.ERROR_MESSAGE);
			m_txtAjust.requestFocus();
			m_txtAjust.setSelectionStart(0);
			m_txtAjust.setSelectionEnd(m_txtAjust.getText().length());
			return false;
		}
		try{
			int iA = Integer.parseInt(m_txtMachingTime.getText());
			// The matching range may be 0 but not negative, e.g. -5 fails here, while the
			// adjustment above accepts -5.
			if(iA < 0){
				JOptionPane.showMessageDialog(
						SettingDlg.this,
						UITexts.getText(UITexts.KEY_SETDLG_MSG_BIGGER_ZERO),
						UITexts.getText(UITexts.KEY_SETDLG_INPUTVALUEERROR),
						JOptionPane.ERROR_MESSAGE);
				m_txtMachingTime.requestFocus();
				m_txtMachingTime.setSelectionStart(0);
				m_txtMachingTime.setSelectionEnd(m_txtMachingTime.getText().length());
				return false;
			}
		}catch(Exception e){
			JOptionPane.showMessageDialog(
					SettingDlg.this,
					UITexts.getText(UITexts.KEY_SETDLG_MSG_NOT_INTEGER),
					UITexts.getText(UITexts.KEY_SETDLG_INPUTVALUEERROR),
					JOptionPane.ERROR_MESSAGE);
			m_txtMachingTime.requestFocus();
			m_txtMachingTime.setSelectionStart(0);
			m_txtMachingTime.setSelectionEnd(m_txtMachingTime.getText().length());
			return false;
		}
		return true;
	}


	private ActionListener onOkAction(){
		return new ActionListener(){
			public void actionPerformed(ActionEvent ae){

				// 入力チェック
				if(checkInput() == false){
					return;
				}

				Settings a_Setting = Settings.getSettingsInstance();
				// These parseInt calls cannot fail, because checkInput has just parsed the same
				// text.
				a_Setting.iAjustCameraTime = Integer.parseInt(m_txtAjust.getText());
				a_Setting.iMatchingRange = Integer.parseInt(m_txtMachingTime.getText());
				a_Setting.isOverwriteGPSTags = m_chkOverWriteGeoTags.isSelected();
				a_Setting.isOverwriteRenewDate = m_chkOverWriteRenewDate.isSelected();
				a_Setting.isCreateBackup = m_chkCreateBackup.isSelected();

				// Changes go into the shared instance first, so later callers of
				// getSettingsInstance see them even if the file write fails; saveSettings only
				// prints that failure.
				a_Setting.saveSettings();

				setVisible(false);
			}
		};
	}

	private ActionListener onCancelAction(){
		return new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				setVisible(false);
			}
		};
	}

}
