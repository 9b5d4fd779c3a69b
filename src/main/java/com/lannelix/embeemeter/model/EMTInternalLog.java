package com.lannelix.embeemeter.model;

public class EMTInternalLog {
}
