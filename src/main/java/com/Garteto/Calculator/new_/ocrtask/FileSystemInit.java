package com.Garteto.Calculator.new_.ocrtask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

/**
프로젝트 명 : M.F.C( fileSystemInit.java)
 *
 * fileSystemInit.java는 데이터를 저장하기 위한 디렉터리를 만들때 사용하는 Task 클래스이다.
 * 여기에선 tessdata ( 테서렉트 데이터), imagecache (이미지들을 임시저장) 디렉터리를 만들기 위해 사용.
 *
 *
 */
public class FileSystemInit extends AsyncTask<byte[], Integer, Long> {

	private IFileSystemInitListener listener;
	private Context context;
	public FileSystemInit(IFileSystemInitListener listener, Context context){

		this.context=context;
		this.listener=listener;
	}
	/**
	 * Creates the PhotoCalculator root plus its tessdata and imagecache folders. The result of
	 * mkdirs is ignored, so a failure is not reported and the task always yields null.
	 */
	protected Long doInBackground(byte[]... data) {
		final File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCalculator/");
		//테서렉트 관련 파일 받아오기, 이미지 임시 저장을 위한 디렉터리 만들기
		String[] directories = {path.toString(),path.toString()+"/tessdata/", path.toString()+"/imagecache/"};
		for(String directory : directories){
			File file = new File(directory);
			if(!file.exists()){
				// mkdirs also creates any missing parent folders.
				file.mkdirs(); //디렉터리 생성
			}
		}

		return null;
	}

	protected void onPostExecute(Long result) {
		// Unlike the other tasks, a null listener is allowed here.
		if(listener!=null){
			listener.onInitialized();
		}
	}

}
