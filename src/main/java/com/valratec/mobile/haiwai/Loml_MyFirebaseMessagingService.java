/*
 * Receives Firebase messages using only the default FirebaseMessagingService behaviour.
 */
package com.valratec.mobile.haiwai;

import com.google.firebase.messaging.FirebaseMessagingService;

public class Loml_MyFirebaseMessagingService extends FirebaseMessagingService {

}
