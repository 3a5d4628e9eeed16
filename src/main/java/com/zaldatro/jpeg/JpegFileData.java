/*
 * Reads a JPEG file into memory, indexes its segment markers, parses the Exif APP1 block into
 * IFD0, Exif, Interoperability, GPS and IFD1 directories, and writes the file back with a rebuilt
 * APP1. load must run first: it fills the byte buffer, marker list, TIFF header offset and IFD
 * fields that save, getExifData and setGpsData read. Every Exif offset is relative to the TIFF
 * header start, and multi-byte Exif values are read and written in the byte order that header
 * names. On save, segments are copied from the original bytes except the loaded Exif APP1, which
 * saveAPP1Data regenerates with a Software tag, recomputed pointers and any GPS directory
 * installed by setGpsData.
 */
package com.zaldatro.jpeg;

import com.zaldatro.jpeggpxmerger.GpxData;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class JpegFileData {
	/**
	 * The whole file as read; marker offsets and Exif offsets index into it, and save copies
	 * unchanged segments and the thumbnail from it.
	 */
	byte[] m_OriginalFileData;
	ArrayList<JpegDataMarker> m_MarkerList = new ArrayList<JpegDataMarker>();
	/**
	 * Absolute index of the TIFF header; init sets -1, which stays when no Exif APP1 is found, so
	 * save then matches no APP1 to rewrite.
	 */
	long m_iTiffHeaderOffset=0;
	TiffHeader m_TiffHeader;
	ExifIFD m_Ifd0,m_ExifIfd,m_GpsIfd,m_Ifd1,m_InteroperabilityIFD;
	/**
	 * Offset of the MakerNote data from the TIFF header, 0 when there is none; saving uses it to
	 * place the MakerNote data at the same offset again.
	 */
	int m_iMakerNoteOffsetFromTiffHeader;

	
	public JpegFileData(){
		init();
	}
	public void init() {
		m_OriginalFileData = null;
		m_MarkerList.clear();
		m_iTiffHeaderOffset = -1;
		m_TiffHeader = null;
		m_Ifd0=
		m_ExifIfd=
		m_GpsIfd=
		m_Ifd1=
		m_InteroperabilityIFD=null;
		m_iMakerNoteOffsetFromTiffHeader = 0;

		
		System.gc();
	}
	/**
	 * The order matters: createMarker and setTiffHeader scan the raw bytes, and loadIFD needs the
	 * TIFF header. Without Exif the method returns early and every IFD field stays null.
	 */
	public void load(String strFileName) throws Exception {
		init();
		m_OriginalFileData = loadFileData(strFileName);
		createMarker();

		setTiffHeader();
		if(m_TiffHeader==null)return;//Exifデータがない場合はIFDを読まない
		loadIFD();
		// MakerNote data is longer than 4 bytes, so the entry's 4-byte value holds its offset from
		// the TIFF header rather than the data.
		ExifDataEntry entry = m_ExifIfd!=null ? m_ExifIfd.getEntry(37500) : null;//MakerNote
		if(entry!=null){
			m_iMakerNoteOffsetFromTiffHeader = (int)getLongData(entry.value,m_TiffHeader.isLittleEndian());
		}
	}
	/**
	 * Walks the buffer looking for 0xFF followed by a marker code, recording offset and, for
	 * segments with a length field, their size.
	 */
	private void createMarker() throws Exception {
		m_MarkerList.clear();
		byte[] abChar = new byte[2];
		byte[] abLB = new byte[2];
		boolean fSOS=false;
		for(int i=0;i<m_OriginalFileData.length-1;i++){
			abChar[0] = m_OriginalFileData[i];
			abChar[1] = m_OriginalFileData[i+1];
			if( (abChar[0]&0xff) == 0xff ){
				// SOI and EOI have no length field, so only the marker is recorded and the scan
				// skips its second byte.
				if( (abChar[1]&0xff) == 0xd8 ){
					//SOI
					JpegDataMarker m = new JpegDataMarker();
					m.marker[0] = abChar[0]; m.marker[1] = abChar[1];
					m.iOffset = i;
					m_MarkerList.add(m);
					i++;
					continue;
				}
				if( (abChar[1]&0xff) == 0xd9 ){
					//EOI
					JpegDataMarker m = new JpegDataMarker();
					m.marker[0] = abChar[0]; m.marker[1] = abChar[1];
					m.iOffset = i;
					m_MarkerList.add(m);
					i++;
					continue;
				}
				// Before the start of scan every 0xFF is taken as a marker with a big-endian
				// length, and the scan jumps over the whole segment.
				if(!fSOS){
					//SOSに達するまではセグメント長を読んで次のマーカーへ進む
					if( (abChar[1]&0xff) == 0xda ){
						// After SOS the entropy-coded data has no length fields, so later
						// iterations step byte by byte and record only SOI and EOI.
						fSOS=true;
					}
					JpegDataMarker m = new JpegDataMarker();
					m.marker[0] = abChar[0]; m.marker[1] = abChar[1];
					m.iOffset = i;
					abLB[0]=m_OriginalFileData[i+2];
					abLB[1]=m_OriginalFileData[i+3];
					// The length counts its own two bytes but not the marker, so adding size+1
					// plus the loop's i++ lands on i+2+size; a marker at 2 with length 4096 moves
					// the scan to 4100.
					m.size = getShortData(abLB,false);
					i += m.size+1;
					m_MarkerList.add(m);
					continue;
				}
			}
		}
	}
	/**
	 * Reads the file in 1 MiB blocks into a growing buffer and returns it as one array; the stream
	 * is closed even when a read throws.
	 */
	private byte[] loadFileData(String strFileName) throws Exception {
		FileInputStream fis = new FileInputStream(strFileName);
		ByteArrayOutputStream byout = new ByteArrayOutputStream();
		int iBlockSize = 1024*1024;
		byte[] b = new byte[iBlockSize];
		int iReadBytes = 0;
		try{
			while( (iReadBytes=fis.read(b)) != -1 ){
				byout.write(b,0,iReadBytes);
			}
		}finally{
			fis.close();
		}
		return byout.toByteArray();
	}
	private void setTiffHeader() throws Exception {
		int iExifStringPoint=-1;
		for(int i=0;i<m_OriginalFileData.length-4;i++){
			// Accepts the identifier only when 0xFF 0xE1 sits four bytes earlier (marker plus the
			// two-byte length), so only an APP1 that starts with it counts.
			if( 	m_OriginalFileData[i]==(byte)0x45 && m_OriginalFileData[i+1]==(byte)0x78
					&&m_OriginalFileData[i+2]==(byte)0x69 && m_OriginalFileData[i+3]==(byte)0x66
					&& i>=4 && m_OriginalFileData[i-4]==(byte)0xff && m_OriginalFileData[i-3]==(byte)0xe1){//APP1の先頭の"Exif"だけ(XMPの中の"Exif"は見ない)
				iExifStringPoint = i;
				break;
			}
		}
		if(iExifStringPoint==-1)return;//APP1にExifデータがない場合は処理を行わない
		// Skips the four identifier bytes and the two zero bytes after them to reach the TIFF byte
		// order mark.
		iExifStringPoint += 6;
		m_iTiffHeaderOffset = iExifStringPoint;
		TiffHeader header = new TiffHeader();
		header.endian = JpegFileData.loadBytesData(m_OriginalFileData, iExifStringPoint, 2);
		header.magic = JpegFileData.loadBytesData(m_OriginalFileData, iExifStringPoint+2, 2);
		// Bytes 4 to 7 of the TIFF header give IFD0's offset from the header start, read in the
		// order the header just declared.
		header.ifd0hOffset = (int) JpegFileData.loadLongData(m_OriginalFileData, iExifStringPoint+4, header.isLittleEndian());

		m_TiffHeader = header;
	}
	/**
	 * IFD0 is required; the Exif, GPS and Interoperability IFDs are followed through their pointer
	 * tags, and IFD1 through IFD0's next-IFD pointer, all as offsets from the TIFF header.
	 */
	private void loadIFD() throws Exception {
		ExifIFD ifd0 = createExifIFD((int)(m_iTiffHeaderOffset + m_TiffHeader.ifd0hOffset));
		if(ifd0==null)throw new Exception();
		m_Ifd0 = ifd0;
		ExifDataEntry entryExifSub= m_Ifd0.getEntry(34665);//Exif IFD Pointer
		if(entryExifSub!=null){
			ExifIFD exifsub = createExifIFD((int)(m_iTiffHeaderOffset + getLongData(entryExifSub.value,m_TiffHeader.isLittleEndian())));
			if(exifsub==null)m_ExifIfd=null;
			else{
				m_ExifIfd = exifsub;
				ExifDataEntry entryInterope = m_ExifIfd.getEntry(40965);//Interoperability IFD Pointer
				if(entryInterope!=null){
					ExifIFD interope = createExifIFD((int)(m_iTiffHeaderOffset + getLongData(entryInterope.value,m_TiffHeader.isLittleEndian())));
					if(interope==null)m_InteroperabilityIFD=null;
					else{
						m_InteroperabilityIFD = interope;
					}
				}
			}
		}
		ExifDataEntry entryGps= m_Ifd0.getEntry(34853);//GPS IFD Pointer
		if(entryGps!=null){
			ExifIFD gps = createExifIFD((int)(m_iTiffHeaderOffset + getLongData(entryGps.value,m_TiffHeader.isLittleEndian())));
			if(gps==null)m_GpsIfd=null;
			else{
				m_GpsIfd = gps;
			}
		}
		//次IFDポインタが0の場合はIFD1なし
		ExifIFD ifd1 = m_Ifd0.nextIFDPointer==0 ? null : createExifIFD((int)(m_iTiffHeaderOffset +m_Ifd0.nextIFDPointer));
		if(ifd1==null)m_Ifd1=null;
		else{
			m_Ifd1 = ifd1;
		}

	}
	/**
	 * An IFD is a 2-byte entry count, 12 bytes per entry (tag, type, count, 4-byte value or
	 * offset) and a 4-byte next-IFD pointer.
	 */
	private ExifIFD createExifIFD(int iOffset) throws Exception {
		ExifIFD ifd = new ExifIFD();
		ifd.entryNum = loadShortData(m_OriginalFileData,iOffset,m_TiffHeader.isLittleEndian());
		for(int j=0;j<ifd.entryNum;j++){
			ExifDataEntry entry = new ExifDataEntry();
			entry.tag = loadShortData(m_OriginalFileData,iOffset+2+12*j,m_TiffHeader.isLittleEndian());
			entry.type = loadShortData(m_OriginalFileData,iOffset+2+12*j+2,m_TiffHeader.isLittleEndian());
			entry.count = loadLongData(m_OriginalFileData,iOffset+2+12*j+4,m_TiffHeader.isLittleEndian());
			entry.value = loadBytesData(m_OriginalFileData,iOffset+2+12*j+8,4);
			long lDataSize = ExifDataEntry.getDataSize(entry.type,entry.count);
			// Data that fits in 4 bytes stays in value; larger data is copied out of the buffer
			// into LeargeValue from the offset that value holds.
			if(lDataSize>4){
				//4バイトを超える場合は実際のデータが別の場所なので実際のデータが記録されているアドレスを再計算する
				long lValueOffset = getLongData(entry.value,m_TiffHeader.isLittleEndian());
				long lValueStart = m_iTiffHeaderOffset + lValueOffset;
				// Throws before copying when the referenced data would start before the buffer or
				// run past its end.
				if(lValueStart<0 || lDataSize>m_OriginalFileData.length || lValueStart>m_OriginalFileData.length-lDataSize)
					throw new Exception();
				entry.LeargeValue = new byte[(int)lDataSize];
				for(int i=0;i<ExifDataEntry.getDataSize(entry.type,entry.count);i++)
					entry.LeargeValue[i] = m_OriginalFileData[(int)(m_iTiffHeaderOffset + lValueOffset) + i];
			}
			ifd.entries.add(entry);
		}
		ifd.nextIFDPointer = loadLongData(m_OriginalFileData,iOffset+2+12*ifd.entryNum,m_TiffHeader.isLittleEndian());

		return ifd;
	}
	/**
	 * Copies iSize bytes starting at iStartOffset; a range past the array end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] loadBytesData(byte[] b,int iStartOffset,int iSize) throws Exception {
		byte[] abBytes = new byte[iSize];
		for(int i=0;i<iSize;i++){
			abBytes[i] = b[iStartOffset+i];
		}
		return abBytes;
	}
	/**
	 * For the bytes 0x12 0x34, little-endian yields 0x3412 and big-endian 0x1234; the 0xff masks
	 * stop sign extension of negative bytes.
	 */
	public static int loadShortData(byte[] b,int iStartOffset,boolean fEndianIsLittle) throws Exception {
		byte[] abBytes 	 = loadBytesData(b,iStartOffset,2);
		int iData = 0;
		if(fEndianIsLittle){
			iData 	 |= (abBytes[1]&0x00ff) << 8;
			iData 	 |= (abBytes[0]&0x00ff);
		}else{
			iData 	 |= (abBytes[0]&0x00ff) << 8;
			iData 	 |= (abBytes[1]&0x00ff);
		}
		return iData;
	}
	/**
	 * The result is a long so 4-byte values of 0x80000000 and above stay positive.
	 */
	public static long loadLongData(byte[] b,int iStartOffset,boolean fEndianIsLittle) throws Exception {
		byte[] abBytes 	 = loadBytesData(b,iStartOffset,4);
		long lLongData = 0;
		if(fEndianIsLittle){
			lLongData	 |= ((long)abBytes[3]&0x00ff) << 24;
			lLongData	 |= ((long)abBytes[2]&0x00ff) << 16;
			lLongData	 |= ((long)abBytes[1]&0x00ff) << 8;
			lLongData	 |= ((long)abBytes[0]&0x00ff);
		}else{
			lLongData	 |= ((long)abBytes[0]&0x00ff) << 24;
			lLongData	 |= ((long)abBytes[1]&0x00ff) << 16;
			lLongData	 |= ((long)abBytes[2]&0x00ff) << 8;
			lLongData	 |= ((long)abBytes[3]&0x00ff);
		}
		return lLongData;
	}

	/**
	 * Shortデータをint型に変換する
	 * @param abBytes
	 * @param fEndianIsLittle
	 * @return
	 * @throws Exception
	 */
	public static int getShortData(byte[] abBytes,boolean fEndianIsLittle) throws Exception {
		// Same decoding as loadShortData, applied to an already extracted two-byte array such as a
		// segment length.
		int iData = 0;
		if(fEndianIsLittle){
			iData 	 |= (abBytes[1]&0x00ff) << 8;
			iData 	 |= (abBytes[0]&0x00ff);
		}else{
			iData 	 |= (abBytes[0]&0x00ff) << 8;
			iData 	 |= (abBytes[1]&0x00ff);
		}
		return iData;
	}
	/**
	 * Longデータをlong型に変換する
	 * @param abBytes
	 * @param fEndianIsLittle
	 * @return
	 * @throws Exception
	 */
	public static long getLongData(byte[] abBytes,boolean fEndianIsLittle) throws Exception {
		// Same decoding as loadLongData, applied to a four-byte array such as an entry's value
		// field.
		long lData = 0;
		if(fEndianIsLittle){
			lData 	 |= ((long)abBytes[3]&0x00ff) << 24;
			lData 	 |= ((long)abBytes[2]&0x00ff) << 16;
			lData 	 |= ((long)abBytes[1]&0x00ff) << 8;
			lData 	 |= ((long)abBytes[0]&0x00ff);
		}else{
			lData 	 |= ((long)abBytes[0]&0x00ff) << 24;
			lData 	 |= ((long)abBytes[1]&0x00ff) << 16;
			lData 	 |= ((long)abBytes[2]&0x00ff) << 8;
			lData 	 |= ((long)abBytes[3]&0x00ff);
		}
		return lData;
	}
	/**
	 * Expects the Exif form "YYYY:MM:DD HH:MM:SS"; trim drops the trailing NUL and spaces, and the
	 * date is built in the default time zone.
	 */
	public static Date getDateData(byte[] abData) {
		String strDate = new String(abData);
		strDate = strDate.trim();
		// Turning the space into a colon lets one split yield the six fields in order.
		strDate = strDate.replace(" ", ":");
		String[] sep = strDate.split(":");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.parseInt(sep[0]));
		// Calendar months start at 0, so Exif month 09 becomes 8.
		c.set(Calendar.MONTH, Integer.parseInt(sep[1])-1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sep[2]));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sep[3]));
		c.set(Calendar.MINUTE, Integer.parseInt(sep[4]));
		c.set(Calendar.SECOND, Integer.parseInt(sep[5]));
		c.set(Calendar.MILLISECOND, 0);
		return new Date(c.getTimeInMillis());
	}
	/**
	 * Writes the low 32 bits of h in the given order; 0x12345678 becomes 78 56 34 12 little-endian
	 * and 12 34 56 78 big-endian.
	 */
	public static byte[] getBytesDataFromLong(long h,boolean fIsLittleEndian) throws Exception {
		byte[] abData = new byte[4];
		if(fIsLittleEndian){
			abData[0]=(Long.valueOf(h)).byteValue();
			h = h>>>8;
			abData[1]=(Long.valueOf(h)).byteValue();
			h = h>>>8;
			abData[2]=(Long.valueOf(h)).byteValue();
			h = h>>>8;
			abData[3]=(Long.valueOf(h)).byteValue();
		}else{
			abData[3]=(Long.valueOf(h)).byteValue();
			h = h>>>8;
			abData[2]=(Long.valueOf(h)).byteValue();
			h = h>>>8;
			abData[1]=(Long.valueOf(h)).byteValue();
			h = h>>>8;
			abData[0]=(Long.valueOf(h)).byteValue();
		}
		return abData;
	}
	/**
	 * Writes the low 16 bits of h, lowest byte first when little-endian.
	 */
	public static byte[] getBytesDataFromShort(int h,boolean fIsLittleEndian) throws Exception {
		byte[] abData = new byte[2];
		if(fIsLittleEndian){
			abData[0]=(Integer.valueOf(h)).byteValue();
			h = h>>>8;
			abData[1]=(Integer.valueOf(h)).byteValue();
		}else{
			abData[1]=(Integer.valueOf(h)).byteValue();
			h = h>>>8;
			abData[0]=(Integer.valueOf(h)).byteValue();
		}
		return abData;
	}
	/**
	 * Does nothing when no file was loaded. Markers are visited in file order and the loop stops
	 * at SOS after copying the rest of the file, so markers recorded after it are not written
	 * again.
	 */
	public void save(String strSaveFileName,String strSoftwareName) throws Exception {
		if(m_OriginalFileData==null)return;
		FileOutputStream fos = new FileOutputStream(strSaveFileName);
		try{
			for(JpegDataMarker marker : m_MarkerList){
				if(JpegDataMarker.isSOI(marker)){
					fos.write(marker.marker);
				}else if(JpegDataMarker.isExif(marker) && marker.iOffset+10==m_iTiffHeaderOffset){//読み込んだExifのAPP1だけ書き直す
					fos.write(marker.marker);
					saveAPP1Data(fos,strSoftwareName);
				}else{
					fos.write(marker.marker);
					// size includes the length field, so this copies the length and the payload
					// unchanged.
					fos.write(m_OriginalFileData, marker.iOffset+2, marker.size);
					if(JpegDataMarker.isSOS(marker)){
						// Copies everything after the SOS header, including the compressed data
						// and the trailing EOI.
						fos.write(m_OriginalFileData, marker.iOffset+2+marker.size, m_OriginalFileData.length-marker.iOffset-2-marker.size);
						break;
					}
				}
			}
		}finally{
			fos.close();
		}
	}
	/**
	 * Works on clones of the loaded IFDs so the stored ones keep their original values. Writes the
	 * APP1 length, identifier and TIFF header, then IFD0, Exif IFD, Interoperability IFD, GPS IFD,
	 * IFD1 and thumbnail in that order, each pointer computed from the sizes of the blocks before
	 * it.
	 */
	private void saveAPP1Data(FileOutputStream byout,String strSofetwareName) throws Exception {
		ExifIFD ifd0 = (ExifIFD)m_Ifd0.clone();
		ExifIFD ifdExifSub = m_ExifIfd!=null ? (ExifIFD)m_ExifIfd.clone() : null;
		ExifIFD ifdGps = m_GpsIfd!=null ? (ExifIFD)m_GpsIfd.clone() : null;
		ExifIFD ifdInter = m_InteroperabilityIFD!=null ? (ExifIFD)m_InteroperabilityIFD.clone() : null;
		// 16 is the part of the segment that is not IFD data: the length field, the identifier and
		// the 8-byte TIFF header.
		int iApp1Size = 16;//セグメント長 : 2
				//Exif+00+00 : 4+2
				//TIFFヘッダー : 8
		
		//ソフトウェア取得しデータの再設定
		ExifDataEntry entry = new ExifDataEntry();
		entry.tag = 305;//Software
		entry.type = 2;//ASCII
		// For "abc" count is 4, the copy is "abc" plus a NUL and goes into value; for "testt"
		// count is 6, so the 6 bytes go to LeargeValue and value is a 0 placeholder that
		// createtFileSaveByteDataOfIFD replaces with the real offset.
		entry.count = strSofetwareName.length()+1;//半角なので1byte == 1文字、終端のNULを含む
		byte[] abName = Arrays.copyOf(strSofetwareName.getBytes(), Math.max((int)entry.count, 4));
		entry.value = entry.count<=4 ? abName : getBytesDataFromLong(0, m_TiffHeader.isLittleEndian());//4バイト以下は値に直接入れる、超える場合は仮のオフセット
		entry.LeargeValue = entry.count<=4 ? null : abName;
		ifd0.setEntry(305, entry);//タグがあるような場合は上書きになる
		// When a directory exists but IFD0 had no pointer to it, such as a GPS IFD from
		// setGpsData, a LONG pointer entry is added with a 0 placeholder filled in below.
		if(m_Ifd0.getEntry(34665)==null && ifdExifSub!=null){
			entry = new ExifDataEntry();
			entry.tag = 34665;//Exif IFD Pointer
			entry.type = 4;//LONG
			entry.count = 1;
			entry.value = getBytesDataFromLong(0, m_TiffHeader.isLittleEndian());
			ifd0.setEntry(34665, entry);
			ifd0.entryNum = ifd0.entries.size();
		}
		if(m_Ifd0.getEntry(34853)==null && ifdGps!=null){
			entry = new ExifDataEntry();
			entry.tag = 34853;//GPS IFD Pointer
			entry.type = 4;//LONG
			entry.count = 1;
			entry.value = getBytesDataFromLong(0, m_TiffHeader.isLittleEndian());
			ifd0.setEntry(34853, entry);
			ifd0.entryNum = ifd0.entries.size();
		}
		int iIfd0Size = ifd0.getFileDataSize();
		int iExifSubSize=0;
		if(ifdExifSub!=null){
			//メーカーノートが途中にある場合は元の位置に合わせてパディングを入れて配置する
			if(m_iMakerNoteOffsetFromTiffHeader>0){
				// Padding fills the gap between the end of the Exif directory and the old
				// MakerNote offset; with the offset at 1000, IFD0 200 bytes and 20 entries the
				// padding is 1000-(8+200+246)=546.
				int iPadding = m_iMakerNoteOffsetFromTiffHeader - (8+iIfd0Size + (2+12*ifdExifSub.entryNum+4));
				if(iPadding<0){
					// A negative gap means the MakerNote cannot return to its old offset, so its
					// entry is dropped from the saved Exif IFD.
					ifdExifSub.removeEntry(37500);
				}else{
					iExifSubSize+=iPadding;
				}
			}
			iExifSubSize+=ifdExifSub.getFileDataSize();
		}
		int iInteropSize=0;
		if(ifdInter!=null){
			iInteropSize+=ifdInter.getFileDataSize();
		}
		int iGpsSize=0;
		if(ifdGps!=null){
			iGpsSize+=ifdGps.getFileDataSize();
		}
		int iIfd1Size=0;
		int iThumbDataSize = 0;
		if(m_Ifd1!=null){
			iIfd1Size = m_Ifd1.getFileDataSize();
			entry = m_Ifd1.getEntry(0x0202);
			// Tag 0x0202 holds the thumbnail length, which is copied after IFD1 and so adds to the
			// segment size.
			if(entry!=null)iThumbDataSize = (int)JpegFileData.getLongData(entry.value,m_TiffHeader.isLittleEndian());
		}
		// The length field is written big-endian below, as JPEG segment lengths always are,
		// regardless of the TIFF byte order.
		iApp1Size += iIfd0Size + iExifSubSize + iInteropSize + iGpsSize + iIfd1Size+iThumbDataSize;
		
		//main JpegHeader
		byout.write(JpegFileData.getBytesDataFromShort(iApp1Size,false));
		//"Exif"+0,0
		byout.write(0x45);byout.write(0x78);byout.write(0x69);byout.write(0x66);
		byout.write(0);byout.write(0);
		//TIFF App1header
		byout.write(m_TiffHeader.endian);
		byout.write(m_TiffHeader.magic);
		// IFD0 follows the 8-byte TIFF header directly, so its offset is 8.
		byout.write(JpegFileData.getBytesDataFromLong(8, m_TiffHeader.isLittleEndian()));
		
		//IFD0
		int iCurrentOffset = 8;
		// IFD1 comes after the GPS IFD, so IFD0's next pointer skips IFD0, Exif (with padding),
		// Interoperability and GPS blocks; 0 when there is no IFD1.
		ifd0.nextIFDPointer= m_Ifd1==null ? 0 : iCurrentOffset + iIfd0Size + iExifSubSize + iInteropSize + iGpsSize;
		if(ifdExifSub!=null){
			entry = ifd0.getEntry(34665);
			// The Exif IFD starts right after IFD0.
			entry.value = JpegFileData.getBytesDataFromLong(iCurrentOffset+iIfd0Size, m_TiffHeader.isLittleEndian());
			ifd0.setEntry(34665, entry);
		}
		if(ifdGps!=null){
			entry = ifd0.getEntry(34853);
			// The GPS IFD follows the Exif and Interoperability blocks.
			entry.value = JpegFileData.getBytesDataFromLong(iCurrentOffset+iIfd0Size+iExifSubSize+iInteropSize, m_TiffHeader.isLittleEndian());
			ifd0.setEntry(34853, entry);
		}
		byout.write(createtFileSaveByteDataOfIFD(ifd0,iCurrentOffset));
		iCurrentOffset += iIfd0Size;
		
		//ExifIFD
		if(m_ExifIfd!=null){
			if(m_InteroperabilityIFD!=null){
				entry = ifdExifSub.getEntry(40965);
				// The Interoperability IFD starts after the whole Exif block, padding and
				// MakerNote included.
				entry.value = JpegFileData.getBytesDataFromLong(iCurrentOffset+iExifSubSize, m_TiffHeader.isLittleEndian());
				ifdExifSub.setEntry(40965, entry);
			}
			byout.write(createtFileSaveByteDataOfExifIFD(ifdExifSub,iCurrentOffset));
			iCurrentOffset += iExifSubSize;
		}
		
		//Interop IFD
		if(m_InteroperabilityIFD!=null){
			byout.write(createtFileSaveByteDataOfIFD(m_InteroperabilityIFD, iCurrentOffset));
			iCurrentOffset += iInteropSize;
		}
		//GPS IFD
		if(m_GpsIfd!=null){
			byout.write(createtFileSaveByteDataOfIFD(m_GpsIfd, iCurrentOffset));
			iCurrentOffset += iGpsSize;
		}
		//IFD1
		if(m_Ifd1!=null){
			ExifIFD ifd1 = (ExifIFD)m_Ifd1.clone();
			entry = ifd1.getEntry(0x0201);//Thumbnail
			// Tag 0x0201 is repointed to the thumbnail's new place right after IFD1.
			entry.value = JpegFileData.getBytesDataFromLong(iCurrentOffset+iIfd1Size,m_TiffHeader.isLittleEndian());
			ifd1.setEntry(0x0201, entry);
			byout.write(createtFileSaveByteDataOfIFD(ifd1, iCurrentOffset));
			iCurrentOffset += iIfd1Size;
			if(iThumbDataSize>0){
				ExifDataEntry entryOffset = m_Ifd1.getEntry(0x0201);
				ExifDataEntry entryArer = m_Ifd1.getEntry(0x0202);
				int iThumbOffset = (int)JpegFileData.getLongData(entryOffset.value, m_TiffHeader.isLittleEndian());
				int iThumbArea = (int)JpegFileData.getLongData(entryArer.value, m_TiffHeader.isLittleEndian());
				// The thumbnail bytes come from their original offset in the loaded file with the
				// original length.
				byout.write(m_OriginalFileData, (int)m_iTiffHeaderOffset + iThumbOffset, iThumbArea);
			}

		}

	}
	/**
	 * Serialises an IFD placed at iCurrentOffset from the TIFF header, with data larger than 4
	 * bytes appended right after the directory in entry order. With the IFD at 8 and 10 entries
	 * the data area starts at 8+2+120+4=134, the first large value gets offset 134 and the next
	 * 134 plus its length.
	 */
	public byte[] createtFileSaveByteDataOfIFD(ExifIFD ifd, int iCurrentOffset) throws Exception {
		ByteArrayOutputStream byout = new ByteArrayOutputStream();
		ByteArrayOutputStream byLargeData = new ByteArrayOutputStream();
		byout.write(getBytesDataFromShort(ifd.entryNum, m_TiffHeader.isLittleEndian()));
		for(ExifDataEntry entry : ifd.entries){
			byout.write(getBytesDataFromShort(entry.tag,m_TiffHeader.isLittleEndian()));
			byout.write(getBytesDataFromShort(entry.type,m_TiffHeader.isLittleEndian()));
			byout.write(getBytesDataFromLong(entry.count,m_TiffHeader.isLittleEndian()));
			// An entry whose data exceeds 4 bytes but has no LeargeValue is written with its value
			// field unchanged.
			if(ExifDataEntry.getDataSize(entry.type, entry.count)>4 && entry.LeargeValue!=null){
				byout.write(getBytesDataFromLong(iCurrentOffset+2+ifd.entryNum*12+4+byLargeData.size(), m_TiffHeader.isLittleEndian()));
				byLargeData.write(entry.LeargeValue);
			}else{
				byout.write(entry.value);
			}
		}
		byout.write(getBytesDataFromLong(ifd.nextIFDPointer, m_TiffHeader.isLittleEndian()));
		byout.write(byLargeData.toByteArray());
		return byout.toByteArray();
	}
	/**
	 * When both a MakerNote entry and its stored offset exist, the MakerNote's directory entry and
	 * data are written first so the data can be pinned to its old offset; otherwise this is the
	 * plain IFD layout.
	 */
	private byte[] createtFileSaveByteDataOfExifIFD(ExifIFD ifd, int iOffset) throws Exception {
		ExifDataEntry makerNote = ifd.getEntry(37500);//MakerNote
		if(makerNote!=null && m_iMakerNoteOffsetFromTiffHeader!=0){
			ByteArrayOutputStream byout = new ByteArrayOutputStream();
			ByteArrayOutputStream byLargeData = new ByteArrayOutputStream();

			// The zero block at the start of the data area equals the padding computed in
			// saveAPP1Data when iOffset is 8 plus the IFD0 size, so the MakerNote data starts at
			// its original offset.
			byout.write(getBytesDataFromShort(ifd.entryNum, m_TiffHeader.isLittleEndian()));
			//元のメーカーノート位置に合わせて配置を決める
			byLargeData.write(new byte[m_iMakerNoteOffsetFromTiffHeader-(iOffset+2+ifd.entryNum*12+4)]);

			byout.write(getBytesDataFromShort(makerNote.tag,m_TiffHeader.isLittleEndian()));
			byout.write(getBytesDataFromShort(makerNote.type,m_TiffHeader.isLittleEndian()));
			byout.write(getBytesDataFromLong(makerNote.count,m_TiffHeader.isLittleEndian()));
			byout.write(getBytesDataFromLong(iOffset+2+ifd.entryNum*12+4+byLargeData.size(), m_TiffHeader.isLittleEndian()));
			byLargeData.write(makerNote.LeargeValue);
			
			for(ExifDataEntry entry : ifd.entries){
				// The MakerNote was already written ahead of the loop.
				if(entry.tag==37500)continue;
				byout.write(getBytesDataFromShort(entry.tag,m_TiffHeader.isLittleEndian()));
				byout.write(getBytesDataFromShort(entry.type,m_TiffHeader.isLittleEndian()));
				byout.write(getBytesDataFromLong(entry.count,m_TiffHeader.isLittleEndian()));
				if(ExifDataEntry.getDataSize(entry.type, entry.count)>4 && entry.LeargeValue!=null){
					byout.write(getBytesDataFromLong(iOffset+2+ifd.entryNum*12+4+byLargeData.size(), m_TiffHeader.isLittleEndian()));
					byLargeData.write(entry.LeargeValue);
				}else{
					byout.write(entry.value);
				}
			}
			byout.write(getBytesDataFromLong(ifd.nextIFDPointer, m_TiffHeader.isLittleEndian()));
			byout.write(byLargeData.toByteArray());
			return byout.toByteArray();
		}else{
			return createtFileSaveByteDataOfIFD(ifd,iOffset);
		}
	}
	/**
	 * Loads one JPEG and saves a copy with a test Software name, printing any failure.
	 */
	public static void main(String[] args) {
		JpegFileData header = new JpegFileData();
		try {
			header.load("C:\\use\\My Pictures\\20070922add\\DSC00302.JPG");
			header.save("C:\\use\\My Pictures\\20070922add\\DSC00302-t.JPG","testt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null without an Exif IFD; only DateTimeOriginal is filled in.
	 */
	public ExifData getExifData(){
		if(m_ExifIfd==null)return null;
		ExifData data = new ExifData();
		for(ExifDataEntry entry : m_ExifIfd.entries){
			if(entry.tag==36867){//DateTimeOriginal
				// DateTimeOriginal is a 20-byte ASCII value, so its bytes are in LeargeValue
				// rather than value.
				data.DateTimeOriginal = JpegFileData.getDateData(entry.LeargeValue);
			}
		}
		return data;
	}
	public JpegGpsData getGpsData(){
		if(m_GpsIfd==null)return null;
		JpegGpsData GpsData = new JpegGpsData();
		for(ExifDataEntry entry : m_GpsIfd.entries){
			//TODO MODIFY && REMOVE
		}
		return GpsData;
	}
	/**
	 * Builds a new GPS IFD and replaces any loaded one; it reads the byte order from m_TiffHeader,
	 * so a load that found Exif must come first. save then adds the IFD0 pointer if it was
	 * missing.
	 */
	public void setGpsData(GpxData data) throws Exception {
		ExifIFD ifdGPS = new ExifIFD();
		ExifDataEntry entry = new ExifDataEntry();
		entry.tag = 0;//GPSVersionID
		entry.type = 1;//BYTE
		entry.count = 4;
		// GPSVersionID as four single bytes, stored directly in the value field.
		byte[] abNum = {(byte)0x02,(byte)0x00,(byte)0x00,(byte)0x00};
		entry.value = abNum;
		ifdGPS.entries.add(entry);

		entry = new ExifDataEntry();
		entry.tag = 1;//GPSLatitudeRef
		entry.type = 2;//ASCII
		entry.count = 2;
		// Little-endian puts the letter in the first byte and NUL after it, matching count 2; the
		// value is 0 or below is written as S.
		if(data.dblLat>0)entry.value = getBytesDataFromLong('N', true);
		else entry.value = getBytesDataFromLong('S', true);
		ifdGPS.entries.add(entry);

		entry = new ExifDataEntry();
		entry.tag = 2;//GPSLatitude
		entry.type = 5;//RATIONAL
		entry.count = 3;
		// Three rationals for degrees, minutes and seconds of the absolute latitude; the
		// hemisphere lives in the Ref tag.
		entry.LeargeValue = getDgreeDataForGpsIFD(data.dblLat);
		ifdGPS.entries.add(entry);

		entry = new ExifDataEntry();
		entry.tag = 3;//GPSLongitudeRef
		entry.type = 2;//ASCII
		entry.count = 2;
		if(data.dblLon>0)entry.value = getBytesDataFromLong('E', true);
		else entry.value = getBytesDataFromLong('W', true);
		ifdGPS.entries.add(entry);

		entry = new ExifDataEntry();
		entry.tag = 4;//GPSLongitude
		entry.type = 5;//RATIONAL
		entry.count = 3;
		entry.LeargeValue = getDgreeDataForGpsIFD(data.dblLon);
		ifdGPS.entries.add(entry);

		entry = new ExifDataEntry();
		entry.tag = 5;//GPSAltitudeRef
		entry.type = 1;//BYTE
		entry.count = 1;
		// 1 for below sea level, otherwise 0, in the first byte of the value field.
		entry.value = getBytesDataFromLong(data.elev<0 ? 1 : 0, true);//海面下は1
		ifdGPS.entries.add(entry);

		entry = new ExifDataEntry();
		entry.tag = 6;//GPSAltitude
		entry.type = 5;//RATIONAL
		entry.count = 1;
		ByteArrayOutputStream byout = new ByteArrayOutputStream();
		// Altitude in centimetres over 100, truncated; -12.345 m becomes 1234/100 with Ref 1.
		byout.write(getBytesDataFromLong((int)(Math.abs(data.elev)*100), m_TiffHeader.isLittleEndian()));
		byout.write(getBytesDataFromLong(100, m_TiffHeader.isLittleEndian()));
		entry.LeargeValue = byout.toByteArray();
		ifdGPS.entries.add(entry);

		entry = new ExifDataEntry();
		entry.tag = 18;//GPSMapDatum
		entry.type = 2;//ASCII
		String strMapDatum = data.strMapDatum;
		// The count is the string length; up to 4 bytes go into value, longer names into
		// LeargeValue.
		entry.count = strMapDatum.length();
		if(strMapDatum.length()<=4) entry.value = strMapDatum.getBytes();
		else entry.LeargeValue = strMapDatum.getBytes();
		ifdGPS.entries.add(entry);

		ifdGPS.entryNum = ifdGPS.entries.size();
		m_GpsIfd = ifdGPS;
	}
	/**
	 * dblDgreeから度分秒それぞれが何度かを分子、分母の形で変換する
	 * @param dblDegree
	 * @return
	 * @throws Exception
	 */
	private byte[] getDgreeDataForGpsIFD(double dblDegree) throws Exception {
		// Splits the absolute value into whole degrees, whole minutes and seconds in hundredths;
		// 35.6581 gives 35/1, 39/1 and roughly 2916/100.
		ByteArrayOutputStream byOut = new ByteArrayOutputStream();
		if(dblDegree<0)dblDegree*=-1;
		//Degree
		int iDegree = (int)dblDegree;
		byOut.write(getBytesDataFromLong(iDegree, m_TiffHeader.isLittleEndian()));
		byOut.write(getBytesDataFromLong(1, m_TiffHeader.isLittleEndian()));
		//minute
		double dblMinute = (dblDegree-iDegree)*60;
		int iMinute = (int)(dblMinute);
		byOut.write(getBytesDataFromLong(iMinute, m_TiffHeader.isLittleEndian()));
		byOut.write(getBytesDataFromLong(1, m_TiffHeader.isLittleEndian()));
		//second
		double dblSecond = (dblMinute-iMinute)*60;
		int iCenti = (int)(dblSecond*100);
		byOut.write(getBytesDataFromLong(iCenti, m_TiffHeader.isLittleEndian()));
		byOut.write(getBytesDataFromLong(100, m_TiffHeader.isLittleEndian()));
		return byOut.toByteArray();
	}

	/**
	 * @return m_Ifd0
	 */
	public ExifIFD getIfd0() {
		// The stored IFD0 itself, not a clone; null until a load finds Exif.
		return m_Ifd0;
	}
	
	
	
}
