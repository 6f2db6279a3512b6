/*
 * A TCP client that uploads or downloads a file over one socket and reports progress to a Handler.
 * The message codes are 1 for progress, 2 for error, 3 for paused and 4 for upload finished, with
 * the byte count under "size". createSocket must run first, because it connects and sets the
 * streams. sendParameterToServer and getServerReturnedParameter exchange text over that
 * connection. StartUpload and StartDownload close the streams and the socket when they end, so
 * each transfer needs a new createSocket. isState can be set from another thread to pause an
 * upload.
 */
package com.dalmevo.bjtsapp.utils;

import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtil {

    private Socket socket = null;
    private DataInputStream dis = null;
    private OutputStream outStream = null;//数据输出流
    /**
     * volatile so that a setIsState call from another thread is seen by a running upload, which
     * checks it once per chunk.
     */
    private volatile boolean isState = true;//标志是否继续传输，为false时暂停
    public void setIsState(boolean isState) {
        this.isState = isState;
    }
    //初始化socket，连接服务器的指定端口
    public void createSocket(String ip, int port) throws Exception{
        // A socket left unconnected by a failed attempt is replaced, so a later call can connect.
        if (socket == null || !socket.isConnected()) {
            this.socket = new Socket();
            //这句代码创建了一个地址为ip和端口port的套接字地址对象
            InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
            socket.connect(socketAddress, 5000);//如果5秒没连接上，则为超时
        }
        if (socket != null) {
            // A read that waits over 5000 ms throws, so a stalled download ends with message 2.
            socket.setSoTimeout(5000);
            // The streams are wrapped again on every call, even when the socket was already
            // connected.
            dis = new DataInputStream(socket.getInputStream());
            outStream = socket.getOutputStream();
        }
    }
    //写入文件流的方法，curpos为文件的开始位置
    public void StartUpload(File file,byte[] src,Handler myHandler,int curpos){
        RandomAccessFile randomAccessFile = null;
        try {
            //加载文件
            randomAccessFile = new RandomAccessFile(file, "r");
            //设置文件的开始位置
            randomAccessFile.seek(curpos);
            // The upload starts at byte curpos, and src sets the chunk size: a 3000-byte file sent
            // from 0 with a 1024-byte src sends message 1 with 1024, 2048 and 3000, then message
            // 4.
            int len;
            while ((len = randomAccessFile.read(src)) != -1) {
                // When paused, the chunk just read is not sent, and message 3 reports curpos
                // without it, so a resume from that size sends it again.
                if(isState){//如果isState为true
                    //复制文件流
                    outStream.write(src,0,len);
                    curpos = curpos + len;
                    //向UI输出已上传大小
                    Message msg = myHandler.obtainMessage();
                    msg.what=1;
                    msg.getData().putInt("size",curpos);
                    myHandler.sendMessage(msg);
                }else{
                    //向UI输出暂停信息
                    Message msg = myHandler.obtainMessage();
                    msg.what=3;
                    msg.getData().putInt("size",curpos);
                    myHandler.sendMessage(msg);
                    break;
                }
            }
            // Message 4 is sent only once the offset reaches the file length, so a pause partway
            // through skips it.
            if (curpos >= file.length()){
                //文件上传成功
                Message msg = myHandler.obtainMessage();
                msg.what=4;
                msg.getData().putInt("size",curpos);
                myHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = myHandler.obtainMessage();
            msg.what=2;
            msg.getData().putInt("size",curpos);
            myHandler.sendMessage(msg);
            e.printStackTrace();
        }finally{
            // Every outcome closes the file, the streams and the socket, and nulls socket so that
            // createSocket builds a new one.
            try {
                if(randomAccessFile!=null){
                    randomAccessFile.close();
                }
                if(outStream!=null){
                    outStream.close();
                }
                if(dis!=null){
                    dis.close();
                }
                if(socket!=null){
                    socket.close();
                    socket=null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads until the server closes the stream. The file is closed only on a normal end. Errors
     * send code 2, with the bytes received so far.
     */
    public void StartDownload(FileOutputStream out,byte[] src,Handler myHandler,int len){
        // Counts only the bytes received in this call, starting from 0.
        int size = 0;
        try {
            int pos = 0;
            while ((pos = dis.read(src))!=-1) {
                out.write(src,0,pos);
                size=size+pos;
                Message msg = myHandler.obtainMessage();
                msg.what=1;
                msg.getData().putInt("size",size);
                myHandler.sendMessage(msg);
            }
            //关闭资源 文件下载完毕
            out.close();
        } catch (Exception e) {
            Message msg = myHandler.obtainMessage();
            msg.what=2;
            msg.getData().putInt("size",size);
            myHandler.sendMessage(msg);
            e.printStackTrace();
        }finally{
            try {
                if(outStream!=null){
                    outStream.close();
                }
                if(dis!=null){
                    dis.close();
                }
                if(socket!=null){
                    socket.close();
                    socket=null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public String getServerReturnedParameter() throws IOException{
        // Needs a socket connected by createSocket; readLine returns null if the server has closed
        // the stream before sending a line.
        dis=new DataInputStream(socket.getInputStream());//接受服务器端返回的结果
        return  dis.readLine();
    }
    public  void   sendParameterToServer(String par) throws IOException
    {
        // getBytes uses the platform default charset, and no line terminator is added.
        outStream.write(par.getBytes());
    }
}
