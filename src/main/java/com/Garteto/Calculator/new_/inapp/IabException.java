/*
 * Wraps an IabResult in a checked exception so billing failures can be thrown; every constructor
 * chains to the two-argument form, which uses the result's message and stores the result for
 * getResult.
 */
package com.Garteto.Calculator.new_.inapp;

/**
 * 프로젝트 명 : M.F.C( IabException.java)
 *
 * IabException은 결제 에러 처리할때 사용하는 클래스이다.
 *
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r){
        this(r, null);
    }
    public IabException(int response, String message){
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause){
        // r must be non-null, since its message is read here.
        super(r.getMessage(), cause);
        mResult=r;
    }

    public IabException(int response,String message,Exception cause){
        this(new IabResult(response, message), cause);
    }


    public IabResult getResult(){
        return mResult;
    }

}
