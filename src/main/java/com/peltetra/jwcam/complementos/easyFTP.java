package com.peltetra.jwcam.complementos;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.io.InputStream;

/**
 * FTP client for the upload and the connection test. Every refusal throws, because both callers
 * turn an exception into their failure message.
 */
public class easyFTP {

    private final FTPClient mFtpClient = new FTPClient();

    // Connects to the server on FTP's port and logs in, in passive mode for binary files.
    public void connect(String address, String user, String pass) throws IOException {
        mFtpClient.connect(address);
        if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode()) || !mFtpClient.login(user, pass)) {
            String reply = mFtpClient.getReplyString();
            mFtpClient.disconnect();
            throw new IOException(reply);
        }
        mFtpClient.enterLocalPassiveMode();
        mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public void setWorkingDirectory(String dir) throws IOException {
        if (!mFtpClient.changeWorkingDirectory(dir)) {
            String reply = mFtpClient.getReplyString();
            disconnect();
            throw new IOException(reply);
        }
    }

    // Logs out and closes the connection.
    public void disconnect() throws IOException {
        try {
            mFtpClient.logout();
        } finally {
            mFtpClient.disconnect();
        }
    }

    // Stores the stream under the given name, then closes the stream and the connection.
    public void uploadFile(InputStream srcFileStream, String name) throws IOException {
        try {
            if (!mFtpClient.storeFile(name, srcFileStream)) {
                throw new IOException(mFtpClient.getReplyString());
            }
            mFtpClient.logout();
        } finally {
            srcFileStream.close();
            mFtpClient.disconnect();
        }
    }
}
