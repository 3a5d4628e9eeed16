package com.zaldatro.jpeggpxmerger;

import com.zaldatro.jpeg.JpegFileData;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Background job that writes the nearest GPX position into each JPEG of the frame's file table,
 * with the frame disabled and a progress dialog shown meanwhile. Each written file is first
 * copied to its backup, which can restore it after a failure.
 */
public class MergeGpxDataThread extends Thread{

	private JpegGpxMergerFrame m_ExifBinderFrame = null;

	public MergeGpxDataThread(JpegGpxMergerFrame p_ExifBinderFrame) {
		m_ExifBinderFrame = p_ExifBinderFrame;
	}

	public void run(){

		// 先にFrameを無効に
		m_ExifBinderFrame.setEnabled(false);

		// ジョブ起動(Progress表示)
		ProgressDlg a_ProgressDlg = new ProgressDlg(m_ExifBinderFrame, false, this);
		a_ProgressDlg.setVisible(true);
		Settings a_Setting = Settings.getSettingsInstance();
		ArrayList<JpegFileInfo> a_FileList = m_ExifBinderFrame.jpegFileTableModel.m_JpegFileList;
		ArrayList<GpxData> a_GpxList = m_ExifBinderFrame.m_GpxDataTableModel.m_GpxDataList;
		// この実行でバックアップを作ったファイル
		ArrayList<JpegFileInfo> a_BackupList = new ArrayList<JpegFileInfo>();
		boolean a_ProcError = false;

		for(int i = 0; i < a_FileList.size(); i++){

			// 割り込み（中止）チェック：処理済みのファイルはそのまま
			if (this.isInterrupted()){
				break;
			}
			JpegFileInfo a_Info = a_FileList.get(i);
			a_ProgressDlg.setText(UITexts.getText(UITexts.KEY_PROCESSING) + new File(a_Info.strFilePathName).getName());
			a_ProgressDlg.setProgress((int)((double)i / a_FileList.size() * 100.0d));

			GpxData a_Match = findGpxData(a_Info, a_GpxList, a_Setting);
			if(a_Match == null){
				continue;
			}
			try{
				createBackup(a_Info);
			}catch(Exception e){
				e.printStackTrace();
				a_ProcError = true;
				showMessage(a_ProgressDlg, UITexts.KEY_ERR_CREATE_BACKUP, UITexts.KEY_DLGTITLE_PROCERR, JOptionPane.ERROR_MESSAGE);
				break;
			}
			a_BackupList.add(a_Info);
			try{
				mergeGpxData(a_Info, a_Match);
			}catch(Exception e){
				e.printStackTrace();
				a_ProcError = true;
				showMessage(a_ProgressDlg, UITexts.KEY_DLGERR_PROC, UITexts.KEY_DLGTITLE_PROCERR, JOptionPane.ERROR_MESSAGE);
				break;
			}
		}

		// 中止の割り込み状態のままではダイアログがすぐ閉じるので解除
		Thread.interrupted();

		// 失敗した場合はバックアップから戻すか確認
		boolean a_RestoreError = false;
		if(a_ProcError && JOptionPane.showConfirmDialog(a_ProgressDlg,
				UITexts.getText(UITexts.KEY_DLG_RESTORE),
				UITexts.getText(UITexts.KEY_DLGTITLE_RESTORE),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			for(JpegFileInfo a_Info : a_BackupList){
				a_ProgressDlg.setText(UITexts.getText(UITexts.KEY_DLG_RESTORE_PROGRESS) + new File(a_Info.strFilePathName).getName());
				try{
					restoreFile(a_Info);
				}catch(Exception e){
					e.printStackTrace();
					a_RestoreError = true;
					break;
				}
			}
			if(a_RestoreError){
				showMessage(a_ProgressDlg, UITexts.KEY_DLG_RESOTORE_ERR, UITexts.KEY_DLGTITLE_ERR_RESTORE, JOptionPane.ERROR_MESSAGE);
			}else{
				showMessage(a_ProgressDlg, UITexts.KEY_DLG_FINISH_RESTORE, UITexts.KEY_DLGTITLE_FINISH_RESTORE, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// バックアップを残さない設定なら削除（戻せなかった場合は残す）
		if(!a_Setting.isCreateBackup && !a_RestoreError){
			boolean a_DeleteError = false;
			for(JpegFileInfo a_Info : a_BackupList){
				if(!new File(a_Info.strBackupFilePathName).delete()){
					a_DeleteError = true;
				}
			}
			if(a_DeleteError){
				showMessage(a_ProgressDlg, UITexts.KEY_DLGERR_DELBACKUP, UITexts.KEY_DLGTITLE_PROCERR, JOptionPane.ERROR_MESSAGE);
			}
		}

		a_ProgressDlg.setVisible(false);

		// Frameを戻す
		m_ExifBinderFrame.setEnabled(true);
		m_ExifBinderFrame.requestFocus();

		if(!a_ProcError){
			showMessage(m_ExifBinderFrame, UITexts.KEY_FINISH_PROC, UITexts.KEY_DLGTITLE_FINISH_PROC, JOptionPane.INFORMATION_MESSAGE);
			// 書き込んだGeoTagを表示するため読み込み直す
			if(JOptionPane.showConfirmDialog(m_ExifBinderFrame,
					UITexts.getText(UITexts.KEY_ASKRELOAD),
					UITexts.getText(UITexts.KEY_DLGTITLE_RELOAD),
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
				new SetJpegFileListThread(m_ExifBinderFrame, m_ExifBinderFrame.m_JpegFilePathList).start();
			}
		}
	}

	private static void showMessage(Component a_Parent, String a_MessageKey, String a_TitleKey, int a_Type){
		JOptionPane.showMessageDialog(a_Parent, UITexts.getText(a_MessageKey), UITexts.getText(a_TitleKey), a_Type);
	}

	/**
	 * The GPX point whose time is nearest to the photo date plus the camera time adjustment, if
	 * the gap is at most the matching range. Null when the photo has no date, already has a
	 * GeoTag that is not to be overwritten, or no point is in range.
	 */
	static GpxData findGpxData(JpegFileInfo a_Info, ArrayList<GpxData> a_GpxList, Settings a_Setting){
		if(a_Info.dtPhotoDate == null || (a_Info.isIncludedGPS && !a_Setting.isOverwriteGPSTags)){
			return null;
		}
		long a_PhotoTime = a_Info.dtPhotoDate.getTime() + a_Setting.iAjustCameraTime * 1000L;
		long a_MinGap = a_Setting.iMatchingRange * 1000L;
		GpxData a_Match = null;
		for(GpxData a_Data : a_GpxList){
			long a_Gap = Math.abs(a_Data.dtTime.getTime() - a_PhotoTime);
			if(a_Gap <= a_MinGap){
				a_MinGap = a_Gap;
				a_Match = a_Data;
			}
		}
		return a_Match;
	}

	/**
	 * Copies the file to the same path with ".bak" added, kept in strBackupFilePathName.
	 */
	static void createBackup(JpegFileInfo a_Info) throws Exception {
		a_Info.strBackupFilePathName = a_Info.strFilePathName + ".bak";
		Files.copy(Paths.get(a_Info.strFilePathName), Paths.get(a_Info.strBackupFilePathName), StandardCopyOption.REPLACE_EXISTING);
	}

	static void restoreFile(JpegFileInfo a_Info) throws Exception {
		Files.copy(Paths.get(a_Info.strBackupFilePathName), Paths.get(a_Info.strFilePathName), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Writes the point into the file's Exif GPS IFD and saves the file over itself.
	 */
	static void mergeGpxData(JpegFileInfo a_Info, GpxData a_GpxData) throws Exception {
		JpegFileData a_JpegFileData = new JpegFileData();
		a_JpegFileData.load(a_Info.strFilePathName);
		a_JpegFileData.setGpsData(a_GpxData);
		a_JpegFileData.save(a_Info.strFilePathName, JpegGpxMergerMain.APP_NAME + " " + JpegGpxMergerMain.getVersion());
	}
}
