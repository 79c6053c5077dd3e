/*
 * Callback for handling a custom action chosen by an integer request ID.
 */
package com.brinedor.solitaire.Helper;

public interface ActionResolver {
    public void customActionRequestHandler(int requestID);
}
