// Sign-in stand-in (plain replacement for the member SDK's SMS check parameters; not the maker's code).
package com.ali.auth.third.ui.iv;

public class IVParam {
    public String mobileNum;
    public String ivToken;
    public String validatorTag;
    public String checkCode;
}
