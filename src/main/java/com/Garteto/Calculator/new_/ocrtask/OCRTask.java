package com.Garteto.Calculator.new_.ocrtask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.Garteto.Calculator.new_.util.MiscUtils;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 프로젝트 명 : M.F.C ( OCRTask.java )
 * OCRTask는 이미지에서 텍스트를 추출하는 AsyncTask 클래스이다.
 * 테서렉트 API를 써서 텍스트를 추출하는 기능.
 *
 */
public class OCRTask extends AsyncTask<byte[], Integer, String> {

	private IOCRTaskListener listener;
	private Context context;
	private String imageName;

	public OCRTask(IOCRTaskListener listener, String imagename, Context context) {

		this.context = context;
		this.listener = listener;
		this.imageName = imagename;
	}

	/**
	 * Any exception in the pipeline makes the task return null.
	 */
	protected String doInBackground(byte[]... data) {
		TessBaseAPI tesseract = null;
		try {

			//학습 데이터가 없으면 assets에서 복사
			final File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCalculator");
			
			final File file = new File(path.toString() + "/tessdata/eng.traineddata");
			// Tesseract needs tessdata/eng.traineddata under the folder given to init, so the data
			// is copied from assets on first use.
			if (!file.exists()) {
				File tessdataFolder = new File(path.toString() + "/tessdata/");
				tessdataFolder.mkdirs();
				try (InputStream in = context.getAssets().open("tessdata/eng.traineddata");
					 OutputStream out = new FileOutputStream(path.toString() + "/tessdata/eng.traineddata")) {

					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}

				} catch (IOException e) {
					System.out.print("Was unable to copy traineddata " + e.toString());
					file.delete(); // A partly copied file is removed, so the next task copies it again.
				}
			}

			tesseract = new TessBaseAPI(); // 테서렉트 API 불러오기

			File imageFile = new File(imageName); // 이미지 파일 받기

			//api 초기화
			tesseract.init(Environment.getExternalStorageDirectory()+ "/PhotoCalculator", "eng"); // 테서렉트 API 초기화
			
			// decodeFile returns null for an unreadable file, and the next recycle then throws,
			// giving a null result.
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());//저장된 이미지 비트맵

			//이하는 MiscUtils.java 의 이미지 처리 함수를 이용하여 이미지 처리 후 인식.
			//이미지 확장 처리
			Bitmap filtered = MiscUtils.toRescaleFilter(bitmap,4.0f);
			bitmap.recycle();

			//이미지 밝기 및 대조 조정
			bitmap = MiscUtils.toGainFiltered(filtered,2.0f);
			filtered.recycle();

			//이미지 그레이스케일로
			filtered = MiscUtils.toGrayscale(bitmap);
			bitmap.recycle();

			//이미지 median 필터
			bitmap = MiscUtils.toMedianFiltered(filtered);
			filtered.recycle();

			//이미지 Despeckle
			filtered = MiscUtils.toDespeckeled(bitmap,3);
			bitmap.recycle();

			//이미지 스마트블러
			bitmap = MiscUtils.toSmartBlurred(filtered);
			filtered.recycle();

			//이미지 noise 제거1
			filtered = MiscUtils.toReduceNoiseFiltered(bitmap);
			bitmap.recycle();

			//이미지 noise 제거2
			bitmap = MiscUtils.toReduceNoiseFiltered(filtered);
			filtered.recycle();

			//이미지 테서렉트 api에 전송
			tesseract.setImage(bitmap); // 이미지를 api 에 보냄.
			String OCRresult = tesseract.getUTF8Text(); // 결과 텍스트 담기
			// Everything except digits, operators, brackets, dots and newlines becomes a space.
			OCRresult=OCRresult.replaceAll("[^0-9*\\-+/().÷⋅xX/\n]"," ");
			//인식 받은 텍스트에서 숫자, 연산자, 괄호, 개행 외의 문자 제거
			OCRresult = OCRresult.replaceAll("^\\s+|\\s+$|\\s*(\n)\\s*|(\\s)\\s*", "$1$2");//앞뒤 공백 제거, 중복 공백을 하나로 바꿈.
			OCRresult = OCRresult.replace("\t"," ");//tab 제거
			OCRresult = OCRresult.replaceAll("null","");//null 제거
			
			// On Android line.separator is "\n", so this tests for more than one line.
			if(OCRresult.contains(System.getProperty("line.separator"))){//한 줄 이상이 인식받았다면
				int length = OCRresult.length();
				ArrayList<Integer> newlines = new ArrayList<>();//연산자로 시작하지 않는 줄 앞의 개행 문자 위치
				String modifiedResult = OCRresult;//수정을 거치면서 임시저장할 변수
				
				// A line that starts with an operator copies that operator to the start of each
				// earlier line recorded since the last such line. For example, "3\n4\n+5" becomes
				// "3\n+4\n+5". ++r shifts each later insert by the characters already added.
				for(int j=0; j<OCRresult.length(); j++){
					Character c = OCRresult.charAt(j);
					if(c.equals('\n')){//개행문자를 발견하면

						if(j + 1<length) { // 개행문자 바로 다음 인덱스가 length를 벗어나지 않아야 함.
							Character next = OCRresult.charAt(j + 1); //다음 줄의 시작 문자.
							if(next!='*'&&next!='+'&&next!='/'&&next!='-'&&next!='÷'&&next!='⋅'&&next!='x'&&next!='X'){
								//다음 줄이 연산자로 시작하지 않으면 개행문자 위치를 저장
								newlines.add(j);
							}
							else if(newlines.size()>0){
								//다음 줄이 연산자로 시작하면 저장해 둔 각 개행문자 뒤에 그 연산자를 삽입 (앞선 삽입만큼 위치 보정)
								int r=0;
								for(int insertvalue : newlines){
									StringBuilder sb=new StringBuilder(modifiedResult);
									sb.insert(insertvalue+(++r),OCRresult.charAt(j+1));
									modifiedResult=sb.toString(); //현재 수정된 값을 저장
								}
								newlines.clear(); //추가해준후 비워줌
								OCRresult=modifiedResult;//원 변수에 다시 전달
								length=OCRresult.length();
							}
						}
					
					}

				}
			}
			// Joins the lines with spaces so the result is a single line.
			OCRresult= OCRresult.replaceAll("\n"," ");


			// end releases Tesseract's native resources once the text has been read.
			tesseract.end();
			bitmap.recycle(); // 비트맵 해제
			return OCRresult; //인식 결과 리턴
		} catch (Exception ex) {
			ex.toString();
			if (tesseract != null) tesseract.end(); // A failed task releases the engine too.
		}

		return null;
	}

	protected void onPostExecute(String result) {
		// The listener must be non-null, and the result may be null.
		listener.onResult(result);//결과 전달
	}


}
