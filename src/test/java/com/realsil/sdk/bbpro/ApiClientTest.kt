package com.realsil.sdk.bbpro

import com.realsil.sdk.bbpro.api.ApiConfig
import com.realsil.sdk.bbpro.api.JlabApi
import com.realsil.sdk.bbpro.helper.RequestParams
import com.realsil.sdk.bbpro.http.RetrofitManager
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** The email request goes as JSON to the server that the base URL setting names. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @Test
    fun feedbackEmailIsPostedToTheConfiguredServer() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var path = ""
        var body = ""
        server.createContext("/") { exchange ->
            path = exchange.requestURI.path
            body = exchange.requestBody.readBytes().decodeToString()
            val answer = """{"code":200,"msg":"ok","data":"sent"}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        System.setProperty("jlab.api.baseUrl", "http://127.0.0.1:${server.address.port}")
        try {
            val request = RequestParams().put("emailAddress", "a@b.example").put("message", "hi").toRequestBody()
            val data = runBlocking {
                RetrofitManager.getService(JlabApi::class.java)
                    .postFeedbackEmail(ApiConfig.baseUrl() + "/jl/Device/feedBackEmail", request).data()
            }
            assertEquals("sent", data)
            assertEquals("/jl/Device/feedBackEmail", path)
            assertTrue(body, body.contains("\"emailAddress\":\"a@b.example\""))
        } finally {
            System.clearProperty("jlab.api.baseUrl")
            server.stop(0)
        }
    }
}
