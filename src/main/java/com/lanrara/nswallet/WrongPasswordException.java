/*
 * Checked exception for a wrong password, always with the message "Wrong password".
 */
package com.lanrara.nswallet;

final class WrongPasswordException extends Exception {
    
	WrongPasswordException() {
        super("Wrong password");
    }
}
