/*
 * Keeps two stacks in one fixed array. The left stack grows upward from index 0 and the right
 * stack grows downward from the last index, so either side can use any space the other leaves
 * free. push, pop and peek pick a side by StackOrder: push sends every type other than Left to the
 * right side, while pop and peek reject All. The array is full only when the two tops meet, and
 * count, isEmpty and toArray all read the same two top indices.
 */
package com.tj.cn.commonutils.utils.filter;

public class DoubleStack extends AbstractStack{
    /**
     * Shared storage: left entries sit at 0..leftTop and right entries at rightTop..maxSize-1.
     */
    private Object[] vector;
    /**
     * Fixed sentinels, -1 and maxSize, that mark an empty side; clear resets the tops to them.
     */
    private  int leftBottom,rightBottom;
    private int maxSize;
    /**
     * Each top is the index of that side's top element, and it equals its bottom when that side is
     * empty.
     */
    private  int leftTop,rightTop;
    /**
     * 初始化双向栈，指定大小
     * @param  maxSize  最大容量
     */
    public DoubleStack(int maxSize) {
        this.vector = new Object[maxSize];
        this.maxSize = maxSize;
        leftBottom = -1;
        leftTop = leftBottom;
        rightTop = maxSize;
        rightBottom = maxSize;
    }
    /**
     * 将指定的元素放入到已指定的栈的顶端
     * @param  value   放入到栈顶端的元素
     * @param  type      元素想要入栈的位置
     */
    public  void  push(Object value,StackOrder type){
        if( isFull()){
            throw  new IllegalStateException("DoubleStack is Full");
        }else{
            if( type == StackOrder.Left){
                vector[++leftTop] = value;
            }else{
                vector[--rightTop] = value;
            }
        }
    }
    /**
     * 取得并去除已指定的栈顶上的元素
     * @param  type    弹出元素的栈位置
     * @return         返回弹出的元素
     */
    public Object pop(StackOrder type ){
        if( isEmpty(type) ){
            throw  new IllegalStateException("DoubleStack is Empty");
        }else{
            // An All request reaches here only when at least one side holds data, since both sides
            // empty already threw above.
            if( type == StackOrder.All){
               throw  new IllegalStateException("Must indicate the stack");
            }else if( type == StackOrder.Left){
              return vector[leftTop--];
            }else{
               return vector[rightTop++];
            }

        }
    }
    /**
     * 返回已指定的栈顶的元素但不去除它
     * @param  type   查看元素的栈位置
     * @return        返回要查看的元素
     */
    public Object peek( StackOrder type  ){

        if( isEmpty(type)){
            throw  new IllegalStateException("DoubleStack is Empty");
        }else{
            if( type == StackOrder.All){
                throw  new IllegalStateException("Must indicate the stack");
            }else if( type == StackOrder.Left ){
                  return vector[leftTop];
            }else {
                return vector[rightTop];
            }
        }
    }
    /**
     * 清除所有元素
     */
    public void  clear(){
       for( int i=0; i<maxSize; i++ ){
           vector[i] = null;
       }
       leftTop = leftBottom ;
       rightTop = rightBottom ;
       vector = new Object[maxSize];
    }
    /**
     * 返回所有元素，或指定栈的元素个数
     * @param  type   返回元素的位置
     * @return        返回指定的元素的个数
     */
    public   int  count(StackOrder type  ){
         if( type == StackOrder.All ){
             // E.g. with maxSize 5, after two left pushes and one right push, leftTop is 1 and
             // rightTop is 4, giving 2 + 1 = 3.
             return (leftTop+1) + (maxSize-rightTop);
         }else if( type == StackOrder.Left ){
             return leftTop+1;
         }else{
             return maxSize-rightTop;
         }
    }
    /**
     * 返回指定栈的元素
     * @param  type    元素所在的栈位置
     * @return         返回该指定栈的元素组
     */
    public  Object[]   toArray(StackOrder type ){
        if( isEmpty(type) ){
            throw  new IllegalStateException("DoubleStack is Empty");
        }else{
            if( type == StackOrder.All){
                // Returns the whole array, including the null slots between the two tops.
                return  vector.clone();
            }else if( type == StackOrder.Left){
                int size = leftTop;
                Object[] ret = new Object[size+1];
                System.arraycopy(vector,0,ret,0,leftTop-leftBottom);
                return ret;
            }else{
                int size = maxSize - rightTop;
                Object[] ret = new Object[size];
                // Right entries come out top first, since the right top has the lowest index; left
                // entries come out bottom first.
                System.arraycopy(vector,rightTop,ret,0,maxSize-rightTop);
                return ret;
            }
        }
    }
    /**
     * 检查是否满
     * @return 当栈满时返回true，否则返回false
     */
    public boolean  isFull(){
        // E.g. with maxSize 4, three left pushes and one right push leave leftTop 2 and rightTop
        // 3, so no slot remains.
        return leftTop+1==rightTop;
    }
    /**
     * 检查指定的栈是否为空或都空，数据未填数据
     * @param  type    指定的栈的位置
     * @return         返回指定的栈，或都空时检查结果
     */
    public boolean  isEmpty(StackOrder type ){
        if( type ==  StackOrder.All ){
           return  leftTop==-1 && rightTop==maxSize;
        }else if( type  ==  StackOrder.Left){
            return leftTop==leftBottom;
        }else{
            return rightTop==rightBottom;
        }
    }
}
