/*
 * Order query result: an OrderStatusCode plus a free-text info string.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

public interface QueryOrderHnadler {
    void onResult(OrderStatusCode orderStatusCode, String info);
}
