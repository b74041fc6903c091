/*
 * Holds the bid service's reply as parsed by fastjson. All fields are public and stay null when
 * the reply lacks them.
 */
package unnamed;

import java.util.List;

/**
 * S2S 竞价结果：出价（分/千次）、协商 token、竞胜/竞败回传地址；失败时带状态码与信息
 */
public class BidResponse {
    public String bidToken;
    public String price;
    public List<String> winTrackers;
    public List<String> lossTrackers;
    public String statusCode;
    public String message;
}
