/*
 * Keeps the app's settings in memory for its whole process, so any activity or fragment can reach
 * one shared instance through getApplicationContext() and read or change it. The values are plain
 * fields with matching getters and setters; the class neither loads nor saves them.
 * ConfigActivity.guardar reads every scalar value here and writes it to the "config"
 * SharedPreferences file, so whatever is set here is what gets stored.
 */
package com.peltetra.jwcam;

import android.app.Application;

import java.util.List;

/**
 * Subclass of Application, so Android makes one instance per process; callers get it by casting
 * getApplicationContext() to Comun, as ConfigActivity.onCreate does.
 */
public class Comun extends Application {

    /**
     * Camera options kept as text; guardar stores each one under a key with the same name.
     */
    private String cameraFlash, cameraWB, cameraHDR;
    /**
     * Boxed Integer fields start as null. guardar passes them to putInt, which needs a primitive
     * int, so each must be set before saving.
     */
    private Integer cameraGrid, intervalo, jpgQuality;
    /**
     * Boxed Boolean fields also start as null. guardar passes them to putBoolean, so each must be
     * set before saving.
     */
    private Boolean cameraPlaySound, saveImage, uploadTimelapse;
    private String pictureSizes;
    /**
     * The lists are public, so callers can use the fields directly or the getters and setters
     * below. guardar does not store any of them.
     */
    public List<String> lstFlash, lstWB, lstHdr, lstPictureSizes;

    /**
     * guardar saves cloudUp as a boolean, so it must be set before saving. The strings below are
     * saved under keys with a "cloud" prefix, e.g. address goes to "cloudAddress", while the field
     * names have no prefix.
     */
    private Boolean cloudUp;
    private String address, username, password, pathServer, fileName;

    private String textAdd;
    private String textDateFormat;
    /**
     * Boxed like the other numbers, and guardar saves it with putInt, so it must hold a value
     * before saving.
     */
    private Integer textDateFormatPos;
    private Boolean textIntegrado;

    /**
     * Public and also reachable through the getter and setter at the end of the class. guardar
     * saves it with putBoolean, so it must be set before saving.
     */
    public Boolean showImagePreview;

    public String getCameraFlash() {
        return cameraFlash;
    }

    public void setCameraFlash(String cameraFlash) {
        this.cameraFlash = cameraFlash;
    }

    public String getCameraWB() {
        return cameraWB;
    }

    public void setCameraWB(String cameraWB) {
        this.cameraWB = cameraWB;
    }

    public String getCameraHDR() {
        return cameraHDR;
    }

    public void setCameraHDR(String cameraHDR) {
        this.cameraHDR = cameraHDR;
    }

    public Integer getCameraGrid() {
        return cameraGrid;
    }

    public void setCameraGrid(Integer cameraGrid) {
        this.cameraGrid = cameraGrid;
    }

    public Boolean getCameraPlaySound() {
        return cameraPlaySound;
    }

    public void setCameraPlaySound(Boolean cameraPlaySound) {
        this.cameraPlaySound = cameraPlaySound;
    }

    public Integer getIntervalo() {
        return intervalo;
    }

    public void setIntervalo(Integer intervalo) {
        this.intervalo = intervalo;
    }

    public Integer getJpgQuality() {
        return jpgQuality;
    }

    public void setJpgQuality(Integer jpgQuality) {
        this.jpgQuality = jpgQuality;
    }

    public Boolean getSaveImage() {
        return saveImage;
    }

    public void setSaveImage(Boolean saveImage) {
        this.saveImage = saveImage;
    }

    public Boolean getUploadTimelapse() {
        return uploadTimelapse;
    }

    public void setUploadTimelapse(Boolean uploadTimelapse) {
        this.uploadTimelapse = uploadTimelapse;
    }

    public String getPictureSizes() {
        return pictureSizes;
    }

    public void setPictureSizes(String pictureSizes) {
        this.pictureSizes = pictureSizes;
    }

    /**
     * Returns the same list the field holds, so changes made through it show up in the shared
     * state.
     */
    public List<String> getLstFlash() {
        return lstFlash;
    }

    public void setLstFlash(List<String> lstFlash) {
        this.lstFlash = lstFlash;
    }

    public List<String> getLstWB() {
        return lstWB;
    }

    public void setLstWB(List<String> lstWB) {
        this.lstWB = lstWB;
    }

    public List<String> getLstHdr() {
        return lstHdr;
    }

    public void setLstHdr(List<String> lstHdr) {
        this.lstHdr = lstHdr;
    }

    public List<String> getLstPictureSizes() {
        return lstPictureSizes;
    }

    public void setLstPictureSizes(List<String> lstPictureSizes) {
        this.lstPictureSizes = lstPictureSizes;
    }

    public Boolean getCloudUp() {
        return cloudUp;
    }

    public void setCloudUp(Boolean cloudUp) {
        this.cloudUp = cloudUp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPathServer() {
        return pathServer;
    }

    public void setPathServer(String pathServer) {
        this.pathServer = pathServer;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTextAdd() {
        return textAdd;
    }

    public void setTextAdd(String textAdd) {
        this.textAdd = textAdd;
    }

    public String getTextDateFormat() {
        return textDateFormat;
    }

    public void setTextDateFormat(String textDateFormat) {
        this.textDateFormat = textDateFormat;
    }

    public Integer getTextDateFormatPos() {
        return textDateFormatPos;
    }

    public void setTextDateFormatPos(Integer textDateFormatPos) {
        this.textDateFormatPos = textDateFormatPos;
    }

    public Boolean getTextIntegrado() {
        return textIntegrado;
    }

    public void setTextIntegrado(Boolean textIntegrado) {
        this.textIntegrado = textIntegrado;
    }

    public Boolean getShowImagePreview() {
        return showImagePreview;
    }

    public void setShowImagePreview(Boolean showImagePreview) {
        this.showImagePreview = showImagePreview;
    }
}
