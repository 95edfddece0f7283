/*
 * Models a user's profile and credentials and moves it between Android components as a Parcelable
 * and through Java serialization. writeToParcel and the Parcel constructor form a pair that must
 * list the same fields in the same order. The copy constructor copies that same set of fields,
 * swapping in a given password. Java serialization includes every non-transient field, nested
 * UserMessageModel included, while a Parcel round trip keeps just 15 of them; the rest of the
 * class is getters and setters that store values unchanged.
 */
package com.evvitix.liwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserAccount implements Parcelable,Serializable{
	/**
	 * The fields from uId through user_bg are exactly the ones parcelled, and writeToParcel writes
	 * them in this declaration order.
	 */
	private int uId;
	private String userName;//用户名
	private String myToken;
	private String diminutive;
	private String realName;//真实姓名
	private String mobile;//电话
	private String email;//email
	private String age;//年龄
	private String avatar;//头像
	private String sign;//签名
	private int likePreferential;
	private int likeProduct;
	private int likeBrand;
	private String password;
	private String user_bg;
	/**
	 * From here on, fields are not written to a Parcel, so after createFromParcel or the copy
	 * constructor they hold 0, false or null; for example, an account with Score 120 arrives with
	 * Score 0.
	 */
	private String errormsg;
	private int Score;
	private boolean isfirst;
	private int oauth_status;
	private String msg;
	/**
	 * Held as an int here, while ShareListBean keeps is_attention as a boolean, so a value from
	 * one does not assign to the other without conversion.
	 */
	private  int is_attention;
	private int status;
	private int favour;
	/**
	 * Boxed, so it can hold null; assigning getSex() to a boolean throws NullPointerException when
	 * it was never set, and status2 behaves the same way.
	 */
	private Boolean sex;
	private int share;
	private int attention;
    private int fans;
    private int vType;
    private String hobby;
    private String blood;
    private String userType;
    private int cityId;
    private String school;
    private String xingzuo;
    private String LastVistiTime;
    private String alwaysPlace;
    private String business;
    private String birthday;
    /**
     * UserMessageModel is Serializable, so Java serialization of an account carries the message
     * counts, while the Parcel path leaves this null.
     */
    private UserMessageModel userMessage;
    private Boolean status2;
    // 标识用户是否资料完善
    private int isComplete;
    
    public int getIsComplete() {
		return isComplete;
	}
	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}
	public int getvType() {
		return vType;
	}
	public void setvType(int vType) {
		this.vType = vType;
	}
    public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getBlood() {
		return blood;
	}
	public void setBlood(String blood) {
		this.blood = blood;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getXingzuo() {
		return xingzuo;
	}
	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}
	public String getLastVistiTime() {
		return LastVistiTime;
	}
	public void setLastVistiTime(String lastVistiTime) {
		LastVistiTime = lastVistiTime;
	}
	public String getAlwaysPlace() {
		return alwaysPlace;
	}
	public void setAlwaysPlace(String alwaysPlace) {
		this.alwaysPlace = alwaysPlace;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public UserMessageModel getUserMessage() {
		return userMessage;
	}
	public void setUserMessage(UserMessageModel userMessage) {
		this.userMessage = userMessage;
	}
	public Boolean getStatus2() {
		return status2;
	}
	public void setStatus2(Boolean status2) {
		this.status2 = status2;
	}
    
	public int getOauth_status() {
		return oauth_status;
	}
	public void setOauth_status(int oauth_status) {
		this.oauth_status = oauth_status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getFavour() {
		return favour;
	}
	public void setFavour(int favour) {
		this.favour = favour;
	}
	public Boolean getSex() {
		return sex;
	}
	public void setSex(Boolean sex) {
		this.sex = sex;
	}
	public int getShare() {
		return share;
	}
	public void setShare(int share) {
		this.share = share;
	}
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	/**
	 * Android looks up this public static CREATOR field by name when unmarshalling;
	 * createFromParcel delegates to the Parcel constructor and newArray builds typed arrays for
	 * parcelled lists.
	 */
	public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
		 @Override
		 public UserAccount[] newArray(int size) {
		  return new UserAccount[size];
		 }
		 @Override
		 public UserAccount createFromParcel(Parcel source) {
		  return new UserAccount(source);
		 }
		};
	public static Parcelable.Creator<UserAccount> getCreator() {
		return CREATOR;
	}
	/**
	 * The output masks password and myToken, so a log that prints this object does not contain them.
	 */
	@Override
	public String toString() {
		// A null token or password prints as null and any other value as ***, so the output still
		// shows whether one is present; user_bg and every field after it are left out.
		return "UserAccount [uId=" + uId + ", userName=" + userName
				+ ", myToken=" + (myToken == null ? null : "***") + ", diminutive=" + diminutive
				+ ", realName=" + realName + ", mobile=" + mobile + ", email="
				+ email + ", age=" + age + ", avatar=" + avatar + ", sign="
				+ sign + ", likePreferential=" + likePreferential
				+ ", likeProduct=" + likeProduct + ", likeBrand=" + likeBrand
				+ ", password=" + (password == null ? null : "***") + "]";
	}
	@Override
	public int describeContents() {
		// 0 tells Android the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the reads in UserAccount(Parcel) one for one, because a Parcel keeps no
		// field names; adding a writeString for hobby after user_bg needs a matching readString
		// after setUser_bg, or the values from that point come back wrong.
		dest.writeInt(uId);
		dest.writeString(userName);
		dest.writeString(myToken);
		dest.writeString(diminutive);
		dest.writeString(realName);
		dest.writeString(mobile);
		dest.writeString(email);
		dest.writeString(age);
		dest.writeString(avatar);
		dest.writeString(sign);
		dest.writeInt(likePreferential);
		dest.writeInt(likeProduct);
		dest.writeInt(likeBrand);
		dest.writeString(password);
		dest.writeString(user_bg);
	}
	
	public UserAccount(Parcel source){
		// Reads in the same order writeToParcel wrote; a string written as null reads back as
		// null, and fields outside the 15 keep their defaults.
		setuId(source.readInt());
		setUserName(source.readString());
		setMyToken(source.readString());
		setDiminutive(source.readString());
		setRealName(source.readString());
		setMobile(source.readString());
		setEmail(source.readString());
		setAge(source.readString());
		setAvatar(source.readString());
		setSign(source.readString());
		setLikePreferential(source.readInt());
		setLikeProduct(source.readInt());
		setLikeBrand(source.readInt());
		setPassword(source.readString());
		setUser_bg(source.readString());
	}
	 /**
	  * Copies the same 15 fields the parcel carries but takes the password from TruePwd instead of
	  * preAccount; other fields such as Score, sex and userMessage start at defaults. A null
	  * preAccount throws NullPointerException at the first getter.
	  */
	 public UserAccount(UserAccount preAccount, String TruePwd) {
	  this.setuId(preAccount.getuId());
	  this.setUserName(preAccount.getUserName());
	  this.setMyToken(preAccount.getMyToken());
	  this.setDiminutive(preAccount.getDiminutive());
	  this.setRealName(preAccount.getRealName());
	  this.setMobile(preAccount.getMobile());
	  this.setEmail(preAccount.getEmail());
	  this.setAge(preAccount.getAge());
	  this.setAvatar(preAccount.getAvatar());
	  this.setSign(preAccount.getSign());
	  this.setLikePreferential(preAccount.getLikePreferential());
	  this.setLikeProduct(preAccount.getLikeProduct());
	  this.setLikeBrand(preAccount.getLikeBrand());
	  this.setPassword(TruePwd);
	  this.setUser_bg(preAccount.getUser_bg());
	  }
	 public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getLikePreferential() {
		return likePreferential;
	}
	public void setLikePreferential(int likePreferential) {
		this.likePreferential = likePreferential;
	}
	public int getLikeProduct() {
		return likeProduct;
	}
	public void setLikeProduct(int likeProduct) {
		this.likeProduct = likeProduct;
	}
	public int getLikeBrand() {
		return likeBrand;
	}
	public void setLikeBrand(int likeBrand) {
		this.likeBrand = likeBrand;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getuId() {
		return uId;
	}
	public void setuId(int uId) {
		this.uId = uId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMyToken() {
		return myToken;
	}
	public void setMyToken(String myToken) {
		this.myToken = myToken;
	}
	public String getDiminutive() {
		return diminutive;
	}
	public void setDiminutive(String diminutive) {
		this.diminutive = diminutive;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	/**
	 * Leaves every field at its default, so getters return 0, false or null until setters run.
	 */
	public UserAccount() {
		super();
	}
	
	public String getUser_bg() {
		return user_bg;
	}
	public void setUser_bg(String user_bg) {
		this.user_bg = user_bg;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		// The field is capitalised Score, so this plain assignment writes the field rather than
		// the lowercase parameter.
		Score = score;
	}
	public boolean isIsfirst() {
		return isfirst;
	}
	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}
	public int getIs_attention() {
		return is_attention;
	}
	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}
}
