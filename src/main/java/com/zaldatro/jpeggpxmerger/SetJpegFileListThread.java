/*
 * Loads a list of JPEG paths on a background thread and hands the results to the frame's table
 * model. run disables the frame and shows a progress dialog that is given this thread. It then
 * reads each file into one reused JpegFileData and records the path, the original shooting time
 * and whether GPS data exists. The interrupt flag, checked before each file, decides both early
 * exit and whether the results are kept. Afterwards the table is filled or cleared on the event
 * dispatch thread and the frame is re-enabled.
 */
package com.zaldatro.jpeggpxmerger;

import com.zaldatro.jpeg.ExifData;
import com.zaldatro.jpeg.JpegFileData;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SetJpegFileListThread extends Thread{

	private JpegGpxMergerFrame m_ExifBinderFrame = null;
	ArrayList<String> m_TargetFiles = null;

	public SetJpegFileListThread(JpegGpxMergerFrame p_ExifBinderFrame, ArrayList<String> a_List) {
		m_ExifBinderFrame = p_ExifBinderFrame;
		m_TargetFiles = a_List;
	}

	public void run(){

		if(m_ExifBinderFrame == null){
			return;
		}

		// 先にFrameを無効に
		m_ExifBinderFrame.setEnabled(false);

		// ジョブ起動(Progress表示)
		ProgressDlg a_ProgressDlg = new ProgressDlg(m_ExifBinderFrame, false, this);
		a_ProgressDlg.setVisible(true);
		ArrayList<JpegFileInfo> a_FileList = new ArrayList<JpegFileInfo>();
		int a_ProcDoneFileCount = 0;
		JpegFileData a_JpegFileData = new JpegFileData();
		boolean a_LoadError = false;

		// jpeg読み込み
		for(String a_JpegPath: m_TargetFiles){

			// 割り込み（中止）チェック
			if (this.isInterrupted()){
				break;
			}
			// 前のファイルのデータを初期化
			a_JpegFileData.init();
			try{

				// プログレスへの表示更新
				a_ProgressDlg.setText(
						UITexts.getText(UITexts.KEY_DLG_LOADING)
						+ a_JpegPath.substring(a_JpegPath.lastIndexOf(File.separator)+1, a_JpegPath.length())
				);
				// Percent comes from files finished before this one, e.g. 1 of 4 done gives 25;
				// size is never zero here because the loop is iterating the list.
				a_ProgressDlg.setProgress(
						(int)((double)a_ProcDoneFileCount / m_TargetFiles.size() * 100.0d));

				a_JpegFileData.load(a_JpegPath);

				// 画面表示用にデータを一部編集
				JpegFileInfo a_Info = new JpegFileInfo();
				a_Info.strFilePathName = a_JpegPath;

				// 撮影時刻を設定
				ExifData a_ExifData = a_JpegFileData.getExifData();
				if(a_ExifData != null){
					a_Info.dtPhotoDate = a_ExifData.DateTimeOriginal;
				}

				// GeoTagが含まれているかどうかチェック
				if(a_JpegFileData.getGpsData() != null){
					a_Info.isIncludedGPS = true;
				}

				a_FileList.add(a_Info);


				a_ProcDoneFileCount++;

			}catch(Exception e){
				a_LoadError = true;
				e.printStackTrace();
				// Self-interrupt so the check at the top of the loop breaks out and the error
				// branch below runs.
				this.interrupt();
			}
		}

		if(this.isInterrupted() == false){
			// OKの場合テーブルにセット(テーブルはイベントディスパッチスレッドで更新する)
			SwingUtilities.invokeLater(() -> m_ExifBinderFrame.jpegFileTableModel.setJpegFileData(a_FileList));
		}else{
			// NGの場合テーブルを空に
			SwingUtilities.invokeLater(() -> m_ExifBinderFrame.jpegFileTableModel.clearList());
			if(a_LoadError){
				// 割り込み状態のままではダイアログがすぐ閉じるので解除してから表示
				Thread.interrupted();
				JOptionPane.showMessageDialog(
						a_ProgressDlg,
						UITexts.getText(UITexts.KEY_DLG_JPEGLOAD_ERR),
						UITexts.getText(UITexts.KEY_DLGTITLE_LOADERROR),
						JOptionPane.ERROR_MESSAGE);
			}
		}



		//jpegの読み込みが終了したらダイアログ閉じる
		a_ProgressDlg.setVisible(false);

		// Frameを戻す
		m_ExifBinderFrame.setEnabled(true);
		m_ExifBinderFrame.requestFocus();
}}
