/*
 * Runtime exception carrying an integer code, 9000 unless a constructor sets it, which ApiError
 * forwards to callbacks.
 */
package com.fenrorex.education.common.http

class ApiException : RuntimeException {
    var code = 9000
        private set

    constructor(code: Int, message: String) : super(Throwable(message)) {
        this.code = code
    }

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }
}
