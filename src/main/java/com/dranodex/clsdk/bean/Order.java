package com.dranodex.clsdk.bean;

/**
 * A paid order, handed to CLInitListener.onPaySuccess. This SDK takes no payments, so it carries nothing yet.
 */
public class Order {
}
