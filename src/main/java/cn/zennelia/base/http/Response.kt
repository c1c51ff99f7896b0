/*
 * Wraps a BaseResponse and treats code 200 as the only usable result. data and list throw
 * ApiException with the server message for any other code. list also copies the paging fields onto
 * the payload, and message returns the raw msg whenever isSuccess is false.
 */
package cn.zennelia.base.http

import androidx.annotation.Keep

@Keep
class Response<T> : BaseResponse<T>() {
    override fun code(): Int {
        return super.code()
    }

    override fun data(): T? {
        if (code != 200) {
            throw ApiException(msg, code)
        }

        return data
    }

    override fun isSuccess(): Boolean {
        return super.isSuccess()
    }

    fun <R> list(): ListResponse<R>? {
        if (code != 200) {
            throw ApiException(msg, code)
        }
        // Unchecked cast: a payload that is not a ListResponse, or a null payload, throws here
        // before any paging field is copied.
        val list: ListResponse<R> = data as ListResponse<R>

        list.pageIndex = pageIndex
        list.pageCount = pageCount
        list.totalSize = totalCount
        return list
    }

    override fun message(): String? {
        return if (!isSuccess()) {
            msg
        } else {
            super.message()
        }
    }

}
