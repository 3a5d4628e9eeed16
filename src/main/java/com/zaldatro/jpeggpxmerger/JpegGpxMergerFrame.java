/*
 * Builds the main window: GPX points on the left, JPEG files of a chosen folder on the right, and
 * a merge button below. Adding a GPX file parses it with the DOM parser and GpxFileLoader, then
 * appends its points to m_GpxDataTableModel. Choosing a folder collects JPEG paths with
 * addJpegFiles and hands them to SetJpegFileListThread, which fills jpegFileTableModel. The merge
 * button starts MergeGpxDataThread, which reads both table models straight from this frame's
 * fields, so it works on whatever the two tables hold when it starts, and it may reload
 * m_JpegFilePathList afterwards.
 */
package com.zaldatro.jpeggpxmerger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * メインウィンドウです。左にGPXデータ、右にJPEGファイルの一覧を表示します。
 */
public class JpegGpxMergerFrame extends JFrame{

	/**
	 * Both models are read directly by MergeGpxDataThread through these package-visible fields, so
	 * their names and list fields are part of how the merge finds its input.
	 */
	GpxDataTableModel m_GpxDataTableModel = new GpxDataTableModel();
	JpegFileTableModel jpegFileTableModel = new JpegFileTableModel();
	// 右のテーブルに読み込んだJPEGファイルのパス（マージ後の再読込に使う）
	ArrayList<String> m_JpegFilePathList = new ArrayList<String>();

	JButton m_btnAddGpx = new JButton(UITexts.getText(UITexts.KEY_BTN_ADD_GPX));
	JButton m_btnRemoveGpx = new JButton(UITexts.getText(UITexts.KEY_BTN_REMOVE_GPX));
	JButton m_btnOpenImageHolder = new JButton(UITexts.getText(UITexts.KEY_BTN_OPEN_IMAGEHOLDER));
	JCheckBox m_chkSubHolder = new JCheckBox(UITexts.getText(UITexts.KEY_CHK_SUBHOLDER));
	JButton m_btnStartMerge = new JButton(UITexts.getText(UITexts.KEY_BTN_START_MERGE));

	public JpegGpxMergerFrame() {
		super(JpegGpxMergerMain.APP_NAME);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 560);
		// With null the window is centred on the screen.
		setLocationRelativeTo(null);

		// 左：GPXデータ
		JPanel pnlLeft = new JPanel(new BorderLayout());
		pnlLeft.setBorder(BorderFactory.createTitledBorder(UITexts.getText(UITexts.KEY_LEFTFRAME)));
		pnlLeft.add(new JScrollPane(new JTable(m_GpxDataTableModel)), BorderLayout.CENTER);
		JPanel pnlGpxButton = new JPanel();
		pnlGpxButton.add(m_btnAddGpx);
		pnlGpxButton.add(m_btnRemoveGpx);
		pnlLeft.add(pnlGpxButton, BorderLayout.SOUTH);

		// 右：JPEGファイル
		JPanel pnlRight = new JPanel(new BorderLayout());
		pnlRight.setBorder(BorderFactory.createTitledBorder(UITexts.getText(UITexts.KEY_RIGHTFRAME)));
		JPanel pnlHolder = new JPanel();
		pnlHolder.add(m_btnOpenImageHolder);
		pnlHolder.add(m_chkSubHolder);
		pnlRight.add(pnlHolder, BorderLayout.NORTH);
		pnlRight.add(new JScrollPane(new JTable(jpegFileTableModel)), BorderLayout.CENTER);

		JPanel pnlTables = new JPanel(new GridLayout(1, 2));
		pnlTables.add(pnlLeft);
		pnlTables.add(pnlRight);
		getContentPane().add(pnlTables, BorderLayout.CENTER);

		JPanel pnlMerge = new JPanel();
		pnlMerge.add(m_btnStartMerge);
		getContentPane().add(pnlMerge, BorderLayout.SOUTH);

		setJMenuBar(createMenuBar());

		// Listener登録
		m_btnAddGpx.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				addGpxFile();
			}
		});
		m_btnRemoveGpx.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Clears every GPX row at once, not only the selected ones.
				m_GpxDataTableModel.clearList();
			}
		});
		m_btnOpenImageHolder.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				openImageHolder();
			}
		});
		m_btnStartMerge.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Only a YES answer starts the merge; the work runs in its own thread, which
				// disables this frame until it ends.
				if(JOptionPane.showConfirmDialog(JpegGpxMergerFrame.this,
						UITexts.getText(UITexts.KEY_MERGE_BEFORE_NOTICE),
						UITexts.getText(UITexts.KEY_DLGTITLE_STARTMERGE),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
					new MergeGpxDataThread(JpegGpxMergerFrame.this).start();
				}
			}
		});
	}

	/**
	 * 選択したフォルダのJPEGファイルを右のテーブルに読み込む。
	 */
	private void openImageHolder(){
		JFileChooser a_Chooser = new JFileChooser();
		// Files can be picked as well as folders, so the isDirectory check below is what rejects a
		// file with an error message.
		a_Chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if(a_Chooser.showDialog(this, UITexts.getText(UITexts.KEY_IMGHOLDER_SET)) != JFileChooser.APPROVE_OPTION){
			return;
		}
		File a_Holder = a_Chooser.getSelectedFile();
		if(!a_Holder.isDirectory()){
			JOptionPane.showMessageDialog(this, UITexts.getText(UITexts.KEY_YOUCAN_ONLY_HOLDER),
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A fresh list is made each time instead of clearing the old one, so a list already handed
		// to an earlier SetJpegFileListThread is not changed under it; the merge later reloads the
		// table from this field.
		m_JpegFilePathList = new ArrayList<String>();
		addJpegFiles(a_Holder, m_chkSubHolder.isSelected(), m_JpegFilePathList);
		new SetJpegFileListThread(this, m_JpegFilePathList).start();
	}

	/**
	 * フォルダ内の.jpg/.jpegファイル（大文字小文字を問わない）を名前順にリストへ追加する。
	 * a_SubHolderがtrueの場合はサブフォルダも再帰で探す。
	 */
	static void addJpegFiles(File a_Holder, boolean a_SubHolder, ArrayList<String> a_List){
		File[] a_Files = a_Holder.listFiles();
		// listFiles gives null when the path cannot be listed as a folder; then nothing is added.
		if(a_Files == null){
			return;
		}
		// Sorting the File objects gives a fixed order; with subfolders on, a folder's JPEGs are
		// inserted depth-first at the place where the folder's name sorts.
		Arrays.sort(a_Files);
		for(File a_File : a_Files){
			// Lowercasing lets .JPG or .Jpeg match, while a name such as e.jpg.bak does not, so
			// the backups a merge writes next to the photos are never listed.
			String a_Name = a_File.getName().toLowerCase();
			if(a_File.isDirectory()){
				if(a_SubHolder){
					addJpegFiles(a_File, true, a_List);
				}
			}else if(a_Name.endsWith(".jpg") || a_Name.endsWith(".jpeg")){
				a_List.add(a_File.getPath());
			}
		}
	}

	/**
	 * 選択したGPXファイルの座標を左のテーブルに追加する。読めないファイルは何も追加しない。
	 */
	private void addGpxFile(){
		JFileChooser a_Chooser = new JFileChooser();
		a_Chooser.setDialogTitle(UITexts.getText(UITexts.KEY_OPENGPXFILE));
		a_Chooser.setFileFilter(new FileNameExtensionFilter(UITexts.getText(UITexts.KEY_FILEDLG_GPX), "gpx"));
		if(a_Chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION){
			return;
		}
		try{
			Element a_Root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(a_Chooser.getSelectedFile()).getDocumentElement();
			// Only a root element named exactly gpx is accepted; any other well-formed XML gets
			// its own error message instead of the generic one.
			if(!a_Root.getNodeName().equals("gpx")){
				JOptionPane.showMessageDialog(this, UITexts.getText(UITexts.KEY_ERR_NOT_GPX),
						getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The points reach the table only after loadGpxFileToList returns, so a file that
			// throws part way, such as on an unreadable time, adds nothing.
			GpxFileLoader a_Loader = new GpxFileLoader();
			a_Loader.loadGpxFileToList(a_Root);
			m_GpxDataTableModel.addGpxFileData(a_Loader.getGpxDataList());
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, UITexts.getText(UITexts.KEY_ERR_GPXOPEN),
					getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private JMenuBar createMenuBar(){
		JMenuBar a_MenuBar = new JMenuBar();

		JMenu a_MenuFile = new JMenu(UITexts.getText(UITexts.KEY_MENU_FILE));
		JMenuItem a_ItemClose = new JMenuItem(UITexts.getText(UITexts.KEY_MENU_CLOSE));
		a_ItemClose.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Exits at once, just as closing the window does with EXIT_ON_CLOSE.
				System.exit(0);
			}
		});
		a_MenuFile.add(a_ItemClose);
		a_MenuBar.add(a_MenuFile);

		JMenu a_MenuTool = new JMenu(UITexts.getText(UITexts.KEY_MENU_TOOL));
		JMenuItem a_ItemSettings = new JMenuItem(UITexts.getText(UITexts.KEY_MENU_SETTINGS));
		a_ItemSettings.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				new SettingDlg(JpegGpxMergerFrame.this).setVisible(true);
			}
		});
		a_MenuTool.add(a_ItemSettings);
		a_MenuBar.add(a_MenuTool);

		JMenu a_MenuHelp = new JMenu(UITexts.getText(UITexts.KEY_MENU_HELP));
		JMenuItem a_ItemAbout = new JMenuItem(UITexts.getText(UITexts.KEY_MENU_ABOUT));
		a_ItemAbout.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				new AboutDialog(JpegGpxMergerFrame.this).setVisible(true);
			}
		});
		a_MenuHelp.add(a_ItemAbout);
		a_MenuBar.add(a_MenuHelp);

		return a_MenuBar;
	}
}
