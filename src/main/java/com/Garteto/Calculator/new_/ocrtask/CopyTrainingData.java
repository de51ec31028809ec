package com.Garteto.Calculator.new_.ocrtask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 프로젝트 명 : M.F.C
 *
 * .TrainingData 해당 데이터가 없기 때문에 assets 폴더에 있던 해당 파일 을 복사하여 추출하기 위해 만든 AsyncTask 클래스.
 * UI스레드 관리를 위해 AsyncTask 클래스 사용.
 *
 */
public class CopyTrainingData extends AsyncTask<byte[], Integer, Boolean> {

	private ICopyTrainingDataListener listener;
	private Context context;
	public CopyTrainingData(ICopyTrainingDataListener listener, Context context){

		this.context=context;
		this.listener=listener;
	}
	/**
	 * Returns false only when the file already exists. Otherwise it returns true even if the copy
	 * failed, since the IOException is only printed; a partly copied file is deleted. The tessdata
	 * folder under PhotoCalculator must already exist, or FileOutputStream throws.
	 */
	protected Boolean doInBackground(byte[]... data) {
			final File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCalculator");// PhotoCalculator 디렉터리 경로

		final File file = new File(path.toString()+"/tessdata/eng.traineddata");//tessdata/eng.traineddata 파일 지정
		if(file.exists()) return false; //eng.traineddata이 이미 있으면 리턴하고 없으면 아래코드를 진행함.
		else
		{
			//복사할 원본 파일을 assets에서부터
			try(InputStream in = context.getAssets().open("tessdata/eng.traineddata");
				//위에서 설정한 복사될 경로에
				OutputStream out = new FileOutputStream(path.toString()+"/tessdata/eng.traineddata")){

				//한번에 복사되는 크기
				byte[] buffer = new byte[1024];
				int read;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			}
			catch(IOException e) {
				System.out.print("Was unable to copy traineddata " + e.toString());//추출 실패
				file.delete(); // A partly copied file is removed, so a later run copies it again.
			}
		}

		return true; //복사를 시도함 (실패해도 true)
	}

	protected void onPostExecute(Boolean result) {
		// The listener is required here; a null listener throws on the UI thread.
		listener.onCopyFinished(result); //CopyTrainingData 클래스의 일을 다 끝마쳤을때 부름. 복사를 시도했으면 true, 파일이 이미 있었으면 false.
	}

}
