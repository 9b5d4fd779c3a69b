package com.lannelix.embeemeter.model;

public class EMTCpuUsage {
}
