package com.Garteto.Calculator.new_.ocrtask;

/**
프로젝트 명 : M.F.C( ICopyTrainingDataListener.java)
 *
 * .trainedata파일 추출하고 그 후의 동작을 하는데 쓰이는 인터페이스 클래스.
 *
 */
public interface ICopyTrainingDataListener {
	/**
	 * Gets true when a copy was attempted, even a failed one, and false when the file was already
	 * present.
	 */
	void onCopyFinished(Boolean result); // onCopyFinished는 학습 데이터 파일 복사가 끝난 뒤 그 결과를 받게 하는 함수.
}
