package com.evmelix.castkit.model;

/**
 * An open sticker pack purchase, paid afterwards with the PIN screen.
 */
public class BcStickerPurchaseVo {
    /**
     * Both ids are long, while the other models use int or Integer ids.
     */
    private long userId;
    private long purchaseId;

    public long getUserId() {
        return userId;
    }

    public long getPurchaseId() {
        return purchaseId;
    }
}
