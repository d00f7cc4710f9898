package com.zalriria.common.util;

/**
 * The login screens' name for the buy panel's QR code maker (the same create2DCode methods).
 */
public class QRCodeManager extends com.yunos.tvbuyview.util.QRCodeManager {
}
