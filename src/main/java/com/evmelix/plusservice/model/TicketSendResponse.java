/*
 * Holds the reply to a ticket send: an integer status, a readable_response message, and one nested
 * Transaction record with the amount, wallets, transaction number, both parties' user details and
 * creation time. Every field is public and also has a plain getter and setter, so reading a field
 * directly and calling its getter give the same value. Nothing is validated or derived: values
 * stay exactly as set, and object fields start as null.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.Date;

public class TicketSendResponse {
    public int status;
    public String readable_response;
    /**
     * Null until set, so a response can exist with no transaction attached.
     */
    public Transaction transaction;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReadable_response() {
        return readable_response;
    }

    public void setReadable_response(String readable_response) {
        this.readable_response = readable_response;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Declared as an inner class, not static, so creating one in code takes an enclosing
     * TicketSendResponse instance, as in response.new Transaction(). Its own status field hides
     * the outer one, so inside Transaction the name status and getStatus refer to the
     * transaction's value, not the response's.
     */
    public class Transaction{
        public long id;
        public String description;
        /**
         * BigDecimal keeps the amount as an exact decimal, so a value such as 0.1 is stored
         * without the binary rounding a double would apply.
         */
        public BigDecimal amount;
        public int status;
        public int type;
        public int to_wallet;
        public int from_wallet;
        /**
         * Stored as a long apart from id; the two are independent fields and nothing here checks
         * one against the other.
         */
        public long transaction_number;
        public String toMemeUser__username;
        public String toMemeUser__first_name;
        public String toMemeUser__portrait_url;
        public String fromMemeUser__username;
        public String fromMemeUser__first_name;
        public String fromMemeUser__portrait_url;
        /**
         * A mutable java.util.Date; getCreatedAt returns this same object, so changing it through
         * the getter changes the stored time.
         */
        public Date createdAt;


        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTo_wallet() {
            return to_wallet;
        }

        public void setTo_wallet(int to_wallet) {
            this.to_wallet = to_wallet;
        }

        public int getFrom_wallet() {
            return from_wallet;
        }

        public void setFrom_wallet(int from_wallet) {
            this.from_wallet = from_wallet;
        }

        public long getTransaction_number() {
            return transaction_number;
        }

        public void setTransaction_number(long transaction_number) {
            this.transaction_number = transaction_number;
        }

        public String getToMemeUser__username() {
            return toMemeUser__username;
        }

        public void setToMemeUser__username(String toMemeUser__username) {
            this.toMemeUser__username = toMemeUser__username;
        }

        public String getToMemeUser__first_name() {
            return toMemeUser__first_name;
        }

        public void setToMemeUser__first_name(String toMemeUser__first_name) {
            this.toMemeUser__first_name = toMemeUser__first_name;
        }

        public String getToMemeUser__portrait_url() {
            return toMemeUser__portrait_url;
        }

        public void setToMemeUser__portrait_url(String toMemeUser__portrait_url) {
            this.toMemeUser__portrait_url = toMemeUser__portrait_url;
        }

        public String getFromMemeUser__username() {
            return fromMemeUser__username;
        }

        public void setFromMemeUser__username(String fromMemeUser__username) {
            this.fromMemeUser__username = fromMemeUser__username;
        }

        public String getFromMemeUser__first_name() {
            return fromMemeUser__first_name;
        }

        public void setFromMemeUser__first_name(String fromMemeUser__first_name) {
            this.fromMemeUser__first_name = fromMemeUser__first_name;
        }

        public String getFromMemeUser__portrait_url() {
            return fromMemeUser__portrait_url;
        }

        public void setFromMemeUser__portrait_url(String fromMemeUser__portrait_url) {
            this.fromMemeUser__portrait_url = fromMemeUser__portrait_url;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }
    }
}
