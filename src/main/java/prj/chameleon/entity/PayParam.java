/*
 * Plain holder for one purchase request: order, role, server and product fields, plus a count, a
 * price and an untyped extra. The game fills it and passes it to IChannelApi.buy, and the
 * deprecated flat buy builds one the same way. Nothing is checked or defaulted, so unset strings
 * stay null and unset ints stay 0. toString prints every field, including notifyUrl and payExtra.
 */
package prj.chameleon.entity;

public class PayParam {
    private String orderId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String productName;
    private String productID;
    private String payInfo;
    private int productCount;
    /**
     * A plain int; the example game sets 600 for a count of 60.
     */
    private int realPayMoney;
    /**
     * Set only by the deprecated flat buy in the shown code; the example leaves it null.
     */
    private String notifyUrl;
    /**
     * Untyped extra; toString prints it through its own toString.
     */
    private Object payExtra;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(int realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public Object getPayExtra() {
        return payExtra;
    }

    public void setPayExtra(Object payExtra) {
        this.payExtra = payExtra;
    }

    @Override
    public String toString() {
        return "PayParam{orderId=" + orderId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", serverId=" + serverId + ", productName=" + productName + ", productID=" + productID
                + ", payInfo=" + payInfo + ", productCount=" + productCount + ", realPayMoney=" + realPayMoney
                + ", notifyUrl=" + notifyUrl + ", payExtra=" + payExtra + "}";
    }
}
