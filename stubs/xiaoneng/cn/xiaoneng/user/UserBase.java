package cn.xiaoneng.user;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class UserBase {
    public String userId;
    public String userName;
    public String userIcon;
    public String iconPath;
    public String signature;
    public int sex;
    public int age;
    public int status;
    public int hasConnTchat;
    public int profileType;
    public boolean isSelf;
}
