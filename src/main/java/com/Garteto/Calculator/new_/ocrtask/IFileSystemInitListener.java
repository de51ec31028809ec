package com.Garteto.Calculator.new_.ocrtask;

/**
 프로젝트 명 : M.F.C ( IFileSystemInitListener.java)
 *
 * FileSystemInit 클래스에서 tessdata, imagecache 디렉터리 등을 만들고 그 후의 동작을 하게 하는데 쓰는  인터페이스 클래스.
 *
 */
public interface IFileSystemInitListener {
	/**
	 * Called on the UI thread after the folders were attempted, whether or not creation succeeded.
	 */
	void onInitialized();
	//디렉터리 초기화가 끝난 뒤 호출되는 함수.
}
