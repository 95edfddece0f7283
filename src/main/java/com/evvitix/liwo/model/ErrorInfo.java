package com.evvitix.liwo.model;

/**
 * <p>Description: 抽象的错误信息类，所有json数据从服务器返回的内容都包含有错误信息的描述，
 * 基础类用于绑定服务器返回的错误信息到</p>
 */
public class ErrorInfo {
    /**
     * 服务器请求错误代码
     */
    public int Code;
    /**
     * 标记服务器端返回结果数据是否有效，true为有效，false无效
     */
    public boolean IsTrue;
    /**
     * 服务器请求错误的文本数据
     */
    public String ErrMessage;
    /**
     * 服务器请求结果数据
     */
    public String Value;
    /**
     * 积分返回变量
     */
    public int Score;

    /**
     * @return the Code
     */
    public int getCode() {
        return Code;
    }

    /**
     * @param Code the Code to set
     */
    public void setCode(int Code) {
        this.Code = Code;
    }

    /**
     * @return the IsTrue
     */
    public boolean IsTrue() {
        return IsTrue;
    }

    /**
     * Same as IsTrue(); both names are kept so either getter form finds the field.
     */
    public boolean isTrue() {
        return IsTrue;
    }

    /**
     * @param IsTrue the IsTrue to set
     */
    public void setTrue(boolean IsTrue) {
        // Note the setter name: setTrue writes IsTrue and does not force it to true.
        this.IsTrue = IsTrue;
    }

    /**
     * @return the ErrMessage
     */
    public String getErrMessage() {
        return ErrMessage;
    }

    /**
     * @param ErrMessage the ErrMessage to set
     */
    public void setErrMessage(String ErrMessage) {
        this.ErrMessage = ErrMessage;
    }

    /**
     * @return the Value
     */
    public String getValue() {
        return Value;
    }

    /**
     * @param Value the Value to set
     */
    public void setValue(String Value) {
        this.Value = Value;
    }

    /**
     * Points returned with a result; 0 when the server sends none.
     */
    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }
}
