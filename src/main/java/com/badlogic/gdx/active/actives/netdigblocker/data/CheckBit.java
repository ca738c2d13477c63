/*
 * Stores a fixed-length set of boolean flags packed eight per byte, with bit i kept in byte i/8 at
 * position i%8. Callers set and read single bits, merge another set in with orWith, test for
 * overlap with intersects, and collect the indices that hold a given value.
 */
package com.badlogic.gdx.active.actives.netdigblocker.data;

import java.util.ArrayList;

public class CheckBit {
    
    byte[] bits;
    int length;

    public CheckBit(int length) {
        this.length = length;        
        // One spare byte is always added, so length 16 gives 3 bytes and length 10 gives 2.
        bits = new byte[length/8+1];
    }
    
    // 本bit和其他bit有无同bit
    public boolean intersects(CheckBit other){
        // Sets of different length count as disjoint, and no bits are compared.
        if(length != other.length){
            return false;
        }
        
        for(int i = 0; i < bits.length; i++){
            if((bits[i] & other.bits[i]) != 0){
                return true;
            }
        }
        
        return false;
    }

    public boolean getBit(int index) {
        int inner = index / 8;
        int in = index % 8;
        return (((1 << in) & bits[inner]) > 0);
    }
    
    public int getLength() {
        return length;
    }

    public void orWith(CheckBit other){
        for(int i = 0; i < bits.length; i++){
            // Stops at the shorter array, which leaves this set's higher bytes unchanged.
            if(i >= other.bits.length){
                break;
            }
            bits[i] = (byte)(bits[i] | other.bits[i]);
        }
    }

    public void collectIndices(ArrayList<Integer> indices, boolean b) {
        for (int i = 0; i < length; i++) {
            if (getBit(i) == b) {
                indices.add(Integer.valueOf(i));
            }
        }
    }

    public void setBit(int key, boolean b) {
        int inner = key / 8;
        int in = key % 8;
        if(b){
            bits[inner] |= (1<<in);
        }else{
            bits[inner] &= ~(1<<in);
        }
    }
    
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder("<CheckBit>{Len["+length+"] Data:[");
        for(int ii=0; ii<length; ii++) {
            sb.append(this.getBit(ii) ? '1' : '0');
        }
        sb.append("]}");
        return sb.toString();
    }
}
