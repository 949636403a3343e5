package com.Ralvimex;

import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;

/** Servers the tests run on this machine: FTP on port 21 (the port the app dials) and HTTP. */
public final class Servers {
    public static final String FTP_USER = "tester";
    public static final String FTP_PASSWORD = "secret";

    private Servers() {
    }

    /** An FTP server on 127.0.0.1:21 whose one user writes into root. */
    public static FtpServer ftp(File root) throws Exception {
        return ftp(root, FTP_USER, FTP_PASSWORD);
    }

    public static FtpServer ftp(File root, String name, String password) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassivePorts("30000-30099");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    /** An FTP server on port 21 over a temporary folder, stopped after the test. */
    public static class Ftp extends ExternalResource {
        private final TemporaryFolder folder = new TemporaryFolder();
        private FtpServer server;

        public File root() {
            return folder.getRoot();
        }

        public void start() throws Exception {
            start(FTP_USER, FTP_PASSWORD);
        }

        public void start(String name, String password) throws Exception {
            server = ftp(folder.getRoot(), name, password);
        }

        @Override
        protected void before() throws Throwable {
            folder.create();
        }

        @Override
        protected void after() {
            if (server != null) server.stop();
            folder.delete();
        }
    }

    /** An HTTP server on a free port of 127.0.0.1; the caller adds its contexts and starts it. */
    public static HttpServer http() throws Exception {
        return HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }
}
