package com.Garteto.Calculator.new_.ocrtask;

/**
프로젝트 명 : M.F.C( IOCRTaskListener.java)
 *
 * 테서렉트 동작 이후의 실행을 위한 인터페이스클래스.
 *
 * 테서렉트가 끝나고 어떤 결과를 받아올지 정함.
 *
 */
public interface IOCRTaskListener {
    /**
     * The text is null when any step of recognition threw. Otherwise it is a single line of
     * digits, operators and brackets.
     */
    void onResult(String text);
}
