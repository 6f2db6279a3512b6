/*
 * Holds one NemoService and one MqService so both can be passed around together. Each getter
 * returns null until its setter is called.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.service;

public class Services {
    private NemoService nemoService;
    private MqService mqService;

    public NemoService getNemoService() {
        return nemoService;
    }

    public void setNemoService(NemoService nemoService) {
        this.nemoService = nemoService;
    }

    public MqService getMqService() {
        return mqService;
    }

    public void setMqService(MqService mqService) {
        this.mqService = mqService;
    }
}
