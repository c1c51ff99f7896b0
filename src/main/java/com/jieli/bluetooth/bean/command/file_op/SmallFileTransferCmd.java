/*
 * Builds and decodes the small-file transfer command, which reads, adds, updates, deletes or
 * queries small files by type. Each factory method wraps a parameter object in a command that
 * carries opcode 40 and the class's simple name as its label. Param and Response share one wire
 * layout: a single operation byte followed by raw bytes. toData writes that layout, parseData
 * reads it back, and printOp turns the operation byte into a readable label for logging.
 */
package com.jieli.bluetooth.bean.command.file_op;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.file.small.param.AddSmallFileParam;
import com.jieli.bluetooth.bean.file.small.param.DeleteSmallFileParam;
import com.jieli.bluetooth.bean.file.small.param.QuerySmallFileParam;
import com.jieli.bluetooth.bean.file.small.param.ReadSmallFileParam;
import com.jieli.bluetooth.bean.file.small.param.UpdateSmallFileParam;
import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * 小文件传输命令,控制小文件的读、写、删除与查询等。
 */
public class SmallFileTransferCmd extends CommandWithParamAndResponse<SmallFileTransferCmd.Param, SmallFileTransferCmd.Response> {

    /**
     * The operation codes are the first byte of both the request and the response, and printOp
     * knows exactly these five values.
     */
    public static final int OP_QUERY_BY_TYPE = 0x00;   // 根据类型查询文件
    public static final int OP_READ_FILE = 0x01;       // 读文件
    public static final int OP_ADD_FILE = 0x02;        // 增加文件
    public static final int OP_UPDATE_FILE = 0x03;     // 更新文件
    public static final int OP_DELETE_FILE = 0x04;     // 删除文件

    public static final int RESULT_SUCCESS = 0x00;                 // 操作成功
    public static final int RESULT_FAILED = 0x01;                  // 操作失败
    public static final int RESULT_FILE_NUM_OVER_LIMIT = 0x02;     // 文件个数超过限制
    public static final int RESULT_CRC_ERR = 0x03;                 // CRC 校验错误

    public static final int FLAG_FIRST_PACKET = 1;

    /**
     * Source retention means this marker is dropped at compile time, so it only documents which
     * ints printOp expects and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SmallFileOp {
    }

    /**
     * Every small-file operation goes out under command opcode 40; the operation inside is told
     * apart only by the first byte of the parameter data.
     */
    public SmallFileTransferCmd(Param param) {
        super(40, SmallFileTransferCmd.class.getSimpleName(), param);
    }

    /**
     * Because the constructor takes Param, each of these parameter classes must be a Param subtype
     * that supplies its own op and payload.
     */
    public static SmallFileTransferCmd buildAddFileCmd(@NonNull AddSmallFileParam param) {
        return new SmallFileTransferCmd(param);
    }

    /**
     * Delete and query are built from plain ints, while add, read and update need a ready
     * parameter object from the caller.
     */
    public static SmallFileTransferCmd buildDeleteFileCmd(int fileType, int fileId) {
        return new SmallFileTransferCmd(new DeleteSmallFileParam(fileType, fileId));
    }

    public static SmallFileTransferCmd buildQueryFileCmd(int fileType) {
        return new SmallFileTransferCmd(new QuerySmallFileParam(fileType));
    }

    public static SmallFileTransferCmd buildReadFileCmd(@NonNull ReadSmallFileParam param) {
        return new SmallFileTransferCmd(param);
    }

    public static SmallFileTransferCmd buildUpdateFileCmd(@NonNull UpdateSmallFileParam param) {
        return new SmallFileTransferCmd(param);
    }

    /**
     * Holds the request as an op byte plus an opaque payload whose layout depends on the
     * operation.
     */
    public static class Param extends BaseParameter implements IDataOp {
        private int op;
        private @NonNull byte[] payload;

        public Param() {
            this(0, new byte[0]);
        }

        public Param(int op, @NonNull byte[] payload) {
            this.op = op;
            this.payload = payload;
        }

        public int getOp() {
            return op;
        }

        @NonNull
        public byte[] getPayload() {
            return payload;
        }

        @Override
        public byte[] getParamData() {
            return this.toData();
        }

        /**
         * Example: the bytes {0x04, 0x01, 0x02} give op 4 (delete), payload {0x01, 0x02} and a
         * return value of 3.
         */
        @Override
        public int parseData(byte[] data) {
            // A null or empty input returns 0 bytes consumed and leaves the previous op and
            // payload in place.
            if (data == null || data.length < 1) return 0;
            ByteBuffer buffer = ByteBuffer.wrap(data);
            op = CHexConver.byteToInt(buffer.get());
            payload = new byte[buffer.remaining()];
            buffer.get(payload);
            return data.length;
        }

        /**
         * This is the reverse of parseData, so a Param built from decoded bytes encodes back to
         * the same sequence.
         */
        @Override
        public byte[] toData() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so an op above 255
                // would be cut down to one byte.
                baos.write(op);
                baos.write(payload);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return baos.toByteArray();
        }

        /**
         * Prints only the payload length, not its bytes, so log lines stay short for large
         * transfers.
         */
        @Override
        public String toString() {
            return "Param{" +
                    "op=" + printOp(op) +
                    ", payload=" + payload.length +
                    '}';
        }
    }

    /**
     * Carries the device's reply: the op it answers and the bytes that follow, which callers
     * interpret per operation.
     */
    public static class Response extends CommonResponse implements IDataOp {
        private int op;
        @NonNull
        private byte[] responseData;

        public Response() {
            this(0, new byte[0]);
        }

        public Response(int op, @NonNull byte[] responseData) {
            this.op = op;
            this.responseData = responseData;
        }

        public int getOp() {
            return op;
        }

        @NonNull
        public byte[] getResponseData() {
            return responseData;
        }

        /**
         * Like Param.parseData, this returns 0 and keeps the old fields for null or empty input;
         * otherwise it reports the whole array as consumed.
         */
        @Override
        public int parseData(byte[] data) {
            if (data == null || data.length < 1) return 0;
            ByteBuffer buffer = ByteBuffer.wrap(data);
            op = CHexConver.byteToInt(buffer.get());
            // A reply made of only the op byte still leaves responseData as a non-null empty
            // array, which keeps the @NonNull contract.
            if (buffer.remaining() > 0) {
                responseData = new byte[buffer.remaining()];
                buffer.get(responseData);
            } else {
                responseData = new byte[0];
            }
            return data.length;
        }

        /**
         * This writes the same layout that parseData reads: the op byte, then responseData.
         */
        @Override
        public byte[] toData() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                baos.write(op);
                baos.write(responseData);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return baos.toByteArray();
        }

        @Override
        public String toString() {
            return "Response{" +
                    "op=" + printOp(op) +
                    ", responseData=" + responseData.length +
                    '}';
        }
    }

    /**
     * Produces a log label for an operation code.
     */
    public static String printOp(@SmallFileOp int op) {
        switch (op) {
            case OP_QUERY_BY_TYPE:
                return "OP_QUERY_BY_TYPE(0)";
            case OP_READ_FILE:
                return "OP_READ_FILE(1)";
            case OP_ADD_FILE:
                return "OP_ADD_FILE(2)";
            case OP_UPDATE_FILE:
                return "OP_UPDATE_FILE(3)";
            case OP_DELETE_FILE:
                return "OP_DELETE_FILE(4)";
            // Any code outside 0 to 4 still gets a label with its number, so op 7 prints as
            // "UNKNOWN_OPERATION(7)".
            default:
                return CommonUtil.formatString("UNKNOWN_OPERATION(%d)", op);
        }
    }
}
